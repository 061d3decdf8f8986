package DortaTra;

/**
 * Interface DavEventListener receives the events of a WebDAV client.
 */
public interface DavEventListener
{
	void onTransfer( int channel, long dataLength, int blockLength, byte[] block );

	void onResponse( String version, int code, String description );

	void onStatus( int code, String message );

	void onError( int code, String message );

	void onHeader( String name, String value );

	void onFlag( String location, boolean[] accept );

	void onProperty( String name, int index, String value );

	void onStart( int direction );

	void onEnd( int direction );

	void onMessage( int code, String message );

	void onItem( String href, String name, String contentType, String lastModified, String resourceType, boolean isCollection );

	void onPair( String prefix, String uri );

	void onResult( String etag, String resourceType, String href, String lastModified, String name, String contentType );
}
