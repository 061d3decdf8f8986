package DortaTra;

/**
 * Formatter entry for colorizing RSBScript; formatting itself is not supported.
 */
public class ColorizeFormatter extends AbstractFunction
    implements Function {

  /**
   * Provides a description of the configuration for the function.
   * 
   * @return the description of function configuration
   */
  public String describe() {
    // The info markup names this function and declares a single colorized HTML output.
    return "<rsb:info title='[rss:attr | "
        + PlatformSupport.functionName(this)
        + "()]' "
        + "desc='Colorizes RSBScript for easier viewing.'>"
        + "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />"
        + "<output desc='The colorized HTML string.' />" + "</rsb:info>";
  }

  /**
   * Not supported; always throws.
   */
  @Override
  public String format(String templateSlice, String[] args) throws ServiceException {
    // Any use as a formatter fails with the function name in the error.
    throw new ServiceException(PlatformSupport.functionName(this), 
        "This formatter is not supported.");
  }
}
