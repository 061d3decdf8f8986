package DortaTra;

/**
 * A callback receiving a single argument.
 */
public interface Callback {

  /**
   * May throw any checked exception, so callers must handle or propagate it.
   */
  void accept(Object arg) throws Exception;

}
