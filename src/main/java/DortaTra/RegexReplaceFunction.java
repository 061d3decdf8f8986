/*
 * Script formatter that runs String.replaceAll on the input with a caller-supplied pattern and
 * replacement, leaving the part before an optional start index untouched.
 */
package DortaTra;

public class RegexReplaceFunction extends AbstractFunction implements Function {
  public String getInfo() {
    return "<rsb:info title='[rss:attr | regexreplace(search, replacewith[, integer_startat])]' desc='Replaces all occurrences of the regular expression pattern found in the attribute value with replacewith.'>"
            + "<ns prefix=String         name=http://www.formatters.example/formatters/string />"
            + "<input name='search'        desc='The regular expression to search with.'   required=true />"
            + "<input name='replacewith'   desc='The text to replace the match with.'      required=true />"
            + "<input name='startat'       desc='The optional character index at which to start replacement. Default is 0.' default='0' />"
            + "<output                     desc='The regex replaced string.'/>" + "</rsb:info>";
  }

  public String format(String input, String[] args) throws ServiceException {
    // Arguments are checked before the input, so too few of them fail even on empty input.
    if (args.length < 2) {
      throw new ServiceException(PlatformSupport.functionName(this),
              "You must provide both the search string and the replacement text to regexreplace.");
    }
    if (PlatformSupport.isNullOrEmpty(input)) {
      return input;
    }
    int startIndex = 0;
    if (args.length > 2) {
      // startIndex must lie within 0 to the input length, or substring throws.
      startIndex = PlatformSupport.toInt(args[2], 0);
    }
    // An empty pattern returns the replacement itself, e.g. "x" for any non-empty input when the
    // replacement is "x".
    if ("".equals(args[0])) {
      return args[1];
    }
    // Example: pattern a, replacement b and startat 2 turn aaaa into aabb; $ and backslashes in
    // the replacement follow Matcher rules.
    String result = input.substring(0, startIndex);
    String postseg = input.substring(startIndex);
    postseg = postseg.replaceAll(args[0], args[1]);
    return result + postseg;
  }
}
