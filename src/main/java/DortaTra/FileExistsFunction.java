/*
 * Script formatter that returns one of two caller-chosen strings depending on whether the input
 * names an existing file, "true" and "false" by default.
 */
package DortaTra;

public class FileExistsFunction extends AbstractFunction implements Function {
  public String getInfo() {
    return "<rsb:info title='[rss:attr | fileexists([ifexist][, ifnotexist])]' desc='Returns true (or ifexist) if the file exists, false (or ifnotexist) otherwise.'>"
            + "<ns prefix='Path'           name='http://www.formatters.example/formatters/path' />"
            + "<input name='ifexist' desc='The optional value returned if the file exists.' default= 'true' />"
            + "<input name='ifnotexist' desc='The optional value returned if the file does not exist.' default= 'false' />"
            + "<output desc='The string true/false or ifexist/ifnotexist as described.'/>"
            + "</rsb:info>";
  }

  public String format(String input, String[] args) throws ServiceException {
    String ifexist = "true";
    String ifnotexist = "false";
    // Either argument is optional: args {"yes"} gives "yes" or "false".
    if (args != null && args.length > 0) {
      ifexist = args[0];
    }
    if (args != null && args.length > 1) {
      ifnotexist = args[1];
    }
    String result = null;
    // Null or empty input counts as missing and skips the file-system check.
    if (!PlatformSupport.isNullOrEmpty(input) && PlatformSupport.fileExists(input)) {
      result = ifexist;
    } else {
      result = ifnotexist;
    }
    return result;
  }
}
