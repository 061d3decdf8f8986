package DortaTra;

/**
 * The formatters a script calls by name in an expression: [attr | name(args)].
 */
public interface FormatterProvider {
  /**
   * Runs the named formatter on the values (all values of a multi-valued attribute, or the one value
   * that the chain has so far, which may be null) with the evaluated arguments.
   */
  String format(String name, String[] values, String[] args) throws ServiceException;
}
