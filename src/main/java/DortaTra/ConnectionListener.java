package DortaTra;

/**
 * Receives the events of a connection.
 */

public interface ConnectionListener {

    /**
     * Receives a message.
     *
     * @param code int
     * @param message String
     */
    public void onMessage(
        int code, String message);

    /**
     * Receives a record.
     *
     * @param address String
     * @param code int
     * @param message String
     */
    public void onRecord(String address, int code, String message);

    /**
     * Receives an error.
     *
     * @param code int
     * @param message String
     */
    public void onError(
        int code, String message);

    /**
     * Receives a status code.
     *
     * @param code int
     */
    public void onStatus(int code);

    /**
     * Receives a warning.
     *
     * @param code int
     * @param message String
     */
    public void onWarning(int code, String message);

    /**
     * Receives a header.
     *
     * @param key String
     * @param value String
     */
    public void onHeader(String key, String value);


    /**
     * Receives an option.
     *
     * @param name The name of the option.
     * @param values The values for the option.
     */
    public void onOptions(String name, boolean values[]);

    /**
     * Receives the end of a record.
     *
     * @param address String
     * @param code int
     * @param message String
     */
    public void onRecordEnd(String address, int code, String message);

    /**
     * Receives a close request.
     *
     * @param code int
     */
    public void onClose(int code);

    /**
     * Receives a chunk.
     *
     * @param start int
     * @param length long
     * @param total int
     * @param data byte[]
     */
    public void onChunk(int start, long length, int total, byte[] data);

    /**
     * Receives credentials for an address, along with the content disposition, the content type
     * and whether the content is multipart. Unlike the other callbacks it has no code or message
     * argument.
     */
    public void onCredentials(String address,
                              String user,
                              String token,
                              String contentDisposition,
                              String contentType,
                              boolean multiPart);

}
