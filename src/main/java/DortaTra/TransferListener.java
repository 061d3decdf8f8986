package DortaTra;

/**
 * Interface TransferListener receives the transfer events of an HTTP client.
 */
public interface TransferListener
{
	void onStart( int direction );

	void onDataBlock( int direction, long offset, int length, byte[] dataBlock );

	void onEnd( int direction );

	void onError( int errorCode, String message );
}
