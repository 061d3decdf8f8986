package DortaTra;

import java.io.IOException;

/**
 * An IOException that carries an error code.
 */
@SuppressWarnings("serial")
public class CodedIOException extends IOException {
  private int code;

  public CodedIOException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
