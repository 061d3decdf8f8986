package DortaTra;

/**
 * An error answered by SharePoint or met by a web-service client, with its error code.
 */
@SuppressWarnings("serial")
public class ClientException extends Exception {
  private int code;

  public ClientException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
