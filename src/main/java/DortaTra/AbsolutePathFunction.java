/*
 * Script formatter that resolves the input path to its absolute form through PlatformSupport;
 * getInfo supplies the rsb:info description, with the title built from the current function name.
 */
package DortaTra;

public class AbsolutePathFunction extends AbstractFunction implements Function {
  public String getInfo() {
    return "<rsb:info title='[rss:attr | " + PlatformSupport.functionName(this)
            + "()]' desc='Returns the absolute path for the specified path string.'>"
            + "<ns prefix='Path'           name='http://www.formatters.example/formatters/path' />"
            + "<output desc='The fully qualified location path.'/>" + "</rsb:info>";
  }

  public String format(String input, String[] args) throws ServiceException {
    // Null or empty input returns an empty string without calling absolutePath.
    if (PlatformSupport.isNullOrEmpty(input)) {
      return "";
    } else {
      return PlatformSupport.absolutePath(input);
    }
  }
}
