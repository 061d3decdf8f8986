package DortaTra;

/**
 * Interface HttpEventListener receives the events of a SOAP request.
 */
public interface HttpEventListener
{
	void connected( int statusCode, String description );

	void status( String version, int statusCode, String description );

	void redirect( String location, boolean[] accept );

	void disconnected( int statusCode, String description );

	void header( String field, String value );

	void setCookie( String name, String value, String expires, String domain, String path, boolean secure );

	void startTransfer( int direction );

	void transfer( int direction, long position, byte[] bytes );

	void endTransfer( int direction );

	void error( int code, String description );
}
