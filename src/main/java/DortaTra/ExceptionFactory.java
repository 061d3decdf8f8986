package DortaTra;

/**
 * Builds the ServiceException a component throws, from its source and a message pattern.
 */
public class ExceptionFactory {

  public static ServiceException create(String source, String pattern, Object... args) {
    return new ServiceException(source, Messages.format(pattern, args));
  }
}
