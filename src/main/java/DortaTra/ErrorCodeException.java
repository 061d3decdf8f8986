package DortaTra;

/**
 * A checked exception that carries an error code.
 */
@SuppressWarnings("serial")
public class ErrorCodeException extends Exception {
  private int code;

  public ErrorCodeException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ErrorCodeException(String message) {
    this(0, message);
  }

  public int getCode() {
    return code;
  }
}
