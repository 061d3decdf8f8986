package DortaTra;

/**
 * Receives the outcome a DeferredCall holds when it is dispatched.
 */
interface DeferredTarget {
	void onPage(String path);

	void onSave(byte[] content, String login, String domain, String remotePath, boolean[] flags);

	void onError(ProcessException failure);

	void onDenied(ProcessException failure);

	void onResult(ProcessException failure, Object firstArg, Object secondArg);

	void onNamedError(String name, ProcessException failure);

	void onCancelled(ProcessException failure);
}
