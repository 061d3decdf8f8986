package DortaTra;

/**
 * A value could not be read or written.
 */
public class ValueAccessException extends Exception {
  private static final long serialVersionUID = 1L;
}
