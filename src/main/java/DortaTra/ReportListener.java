package DortaTra;

/**
 * Receives the reports a ConnectionWrapper passes on.
 */
public interface ReportListener {
	void report(int id, String message);

	void reportDetailed(int context, String prefix, String typeName, int property, int flag, int status, String message, boolean canCancel);
}
