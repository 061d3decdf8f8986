/*
 * Stores one pending callback for a DeferredTarget. Each set method records a state constant plus
 * the arguments that callback needs. dispatch later invokes the matching target method and returns
 * to state 0. Only the most recent set call counts, because each one overwrites the state. isIdle
 * reports whether nothing is pending.
 */
package DortaTra;

class DeferredCall {

	private static final int STATE_PAGE = 2;
	private static final int STATE_SAVE = 3;
	private static final int STATE_FAIL = 4;
	private static final int STATE_DENIED = 5;
	private static final int STATE_CONFIRM = 6;
	private static final int STATE_NAMED_FAIL = 7;
	private static final int STATE_CANCEL = 8;
	
	private DeferredTarget target = null;
	/**
	 * 0 means idle, which is the state after construction and after dispatch.
	 */
	private int state = 0;
	
	/**
	 * Shared by the page and save states.
	 */
	private String path = null;
	
	private byte[] content = null;
	private String login = null;
	private String domain = null;
	private boolean[] flags = null;
	
	private ProcessException failure = null;
	private Object firstArg = null;
	private Object secondArg = null; 
	private String name = null;
	

	DeferredCall(DeferredTarget t) {
		target = t;
	}

	void setError(ProcessException failure) {
		state = STATE_FAIL;
		this.failure = failure;
	}

	void setNamedError(String name, ProcessException failure) {
		state = STATE_NAMED_FAIL;
		this.name = name;
		this.failure = failure;
	}
	
	void setDenied(ProcessException failure) {
		state = STATE_DENIED;
		this.failure = failure;
	}

	/**
	 * The flags array is held by reference and handed to onSave as is.
	 */
	void setSaveRequest(byte[] content, String login, String domain, String remotePath, boolean[] flags) {
		state = STATE_SAVE;
		this.content = content;
		this.login = login;
		this.domain = domain;
		this.path = remotePath;
		this.flags = flags;
	}

	void setPage(String path) {
		state = STATE_PAGE;
		this.path = path;
	}

	void setResult(ProcessException failure, Object firstArg, Object secondArg) {
		state = STATE_CONFIRM;
		this.failure = failure;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}
	
	/**
	 * Unlike the other setters, this also clears firstArg and secondArg.
	 */
	void setCancelled(ProcessException failure) {
		state = STATE_CANCEL;
		this.failure = failure;
		this.firstArg = null;
		this.secondArg = null;
	}
	
	/**
	 * Calls at most one target method, or none when idle or in an unknown state. The reset to 0
	 * runs only after that method returns, so if it throws, the call stays pending.
	 */
	void dispatch() {
		switch(state) {
		case STATE_PAGE:
		  target.onPage(path);
		  break;
		case STATE_SAVE:
		  target.onSave(content, login, domain, path, flags);
		  break;
		case STATE_FAIL:
			target.onError(failure);
			break;
		case STATE_DENIED:
			target.onDenied(failure);
			break;
		case STATE_CONFIRM:
			target.onResult(failure, firstArg, secondArg);
			break;
		case STATE_NAMED_FAIL:
			target.onNamedError(name, failure);
			break;
		case STATE_CANCEL:
			target.onCancelled(failure);
			break;
		default:
			// ignore...
			break;
		}
		// set the new state
		state = 0;
	}

	boolean isIdle() {
		return (state == 0) ? true : false;
	}
}
