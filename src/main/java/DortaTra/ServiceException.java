/*
 * Exception that carries a source tag and a detail message; the detail message defaults to the
 * source, then " -- ", then the message, with a null source written as empty.
 */
package DortaTra;

public class ServiceException extends Exception {
    private String source;
    private String detailMessage;
    private static final long serialVersionUID = 1L;

    public ServiceException(String source, String message) {
        super(message);
        this.source = source;
        detailMessage = (source == null ? "" : source) + " -- " + message;
    }

    public ServiceException(String source, String message, Throwable inner) {
        super(message, inner);
        this.source = source;
        detailMessage = (source == null ? "" : source) + " -- " + message;
    }

    /**
     * Keeps the given detail text as is, with no source prefix.
     */
    public ServiceException(String source, String message, String detailMessage) {
        super(message);
        this.source = source;
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    /**
     * Replaces only the detail text; the message passed to the base exception stays the same.
     */
    public void setDetailMessage(String message) {
        detailMessage = message;
    }

    public String getSource() {
        return source;
    }

}
