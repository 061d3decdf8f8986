package DortaTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource could not be had: its name and the problem, which may be read from a stream.
 */
public class BaseResourceException extends Exception {
  private static final long serialVersionUID = 1L;

  public BaseResourceException() {
    super();
  }

  public BaseResourceException(String problem) {
    super(problem);
  }

  public BaseResourceException(String resourceName, String problem) {
    super(resourceName + ": " + problem);
  }

  public BaseResourceException(String resourceName, InputStream in) {
    super(resourceName + ": " + read(in));
  }

  private static String read(InputStream in) {
    try {
      return new String(in.readAllBytes(), "UTF-8");
    } catch (IOException ex) {
      return ProcessException.messageOf(ex);
    }
  }
}
