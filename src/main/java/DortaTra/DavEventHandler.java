package DortaTra;

/** Receives connection events. */
public interface DavEventHandler {
    /**
     * Called when a response arrives, with a URL, a status code and a description.
     */
    void onResponse(String url, int status, String desc);

    void onError(int code, String desc);

    void onWarning(int code, String desc);

    void onStart(int channel);

    void onProgress(int channel, long dataLength, int blockLength);

    void onComplete(int channel);
}
