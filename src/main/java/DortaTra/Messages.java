package DortaTra;

/**
 * Message texts: fills the {0}, {1}, ... places of a pattern with its arguments.
 */
public class Messages {
  public static final String NOT_ROWSET = "The result set is not a rowset.";

  public static String format(String pattern, Object... args) {
    if (pattern == null || args == null) return pattern;
    StringBuffer sb = new StringBuffer(pattern);
    for (int i = args.length - 1; i >= 0; i--) {
      String place = "{" + i + "}";
      String value = String.valueOf(args[i]);
      for (int ix = sb.indexOf(place); ix >= 0; ix = sb.indexOf(place, ix + value.length())) {
        sb.replace(ix, ix + place.length(), value);
      }
    }
    return sb.toString();
  }
}
