package DortaTra;

/**
 * Receives a message together with its numeric code.
 */
public interface MessageSink {

    public void onMessage(int code, String message);

}
