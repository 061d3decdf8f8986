package DortaTra;

public interface ConnectionEvents {

	void fireConnected(String arg0, int arg1, String arg2);
	
	void fireDisconnected(String arg0, int arg1, String arg2);

	void fireError(String arg0, int arg1, String arg2);

	void fireLogs(int arg0, String arg1, int arg2, String arg3, String[] arg4, byte[] arg5);
	
	void fireSSLClientAuthentication(String arg0, byte[] arg1, String arg2, String arg3, String arg4, boolean[] arg5);
	
	void fireVariableChanged(String param, String oldValue, String newValue);

	void fireReceived(String arg0, byte[] arg1);

	void fireSent(String arg0, byte[] arg1);

	void fireConnectionRequest(String arg0, int arg1, boolean[] arg2);
}
