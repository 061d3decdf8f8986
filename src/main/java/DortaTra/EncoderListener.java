package DortaTra;

/**
 * Interface EncoderListener receives an encoder's progress and warnings.
 */
public interface EncoderListener {
    void onEvent(int code, String message);

    void onEvent(int progress);
}
