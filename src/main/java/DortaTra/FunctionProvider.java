package DortaTra;

/**
 * Knows the functions by the names that scripts and SQL statements call them by.
 */
public interface FunctionProvider {
  /**
   * The name the function is called by, or null if the provider doesn't hold it.
   */
  String nameOf(Object function);
}
