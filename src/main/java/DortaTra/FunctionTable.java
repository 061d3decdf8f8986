package DortaTra;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The formatters of the scripts by name, and the names of the SQL functions (StringFunction.forName).
 */
public class FunctionTable implements ExtendedFunctions {
  private static final FunctionTable instance = new FunctionTable();

  private Hashtable<String, Function> formatters = new Hashtable<String, Function>();

  FunctionTable() {
    Function[] all = {new AbsFunction(), new AbsolutePathFunction(), new AddFunction(), new ArrayFindFunction(),
        new AzureLinkFormatter(), new ColorizeFormatter(), new DateDiffFunction(), new DefaultValueFormatter(),
        new FileExistsFunction(), new FileNameFormatter(), new FileSizeFunction(), new FileSizeFunction2(),
        new FileTimeFormatter(), new HtmlEncodeFormatter(), new HtmlItalicFormatter(), new AttrImplodeFormatter(),
        new IsSpaceFormatter(), new LeapYearFormatter(), new MonthFormatter(), new MultiplyFunction(),
        new NamedAnchorFormatter(), new NumericCheckFunction(), new PathChildFunction(), new PathCombine(),
        new JoinFormatter(), new RangeFormatter(), new RegexReplaceFunction(), new StringRemoveFormatter(),
        new LastIndexFunction(), new SubstringFormatter(), new ToFileTime(), new DateFormatFunction(),
        new UtcDateFormatter(), new YearFormatter()};
    String[] names = {"abs", "abspath", "add", "arrayfind", "azurelink", "colorize", "datediff", "def", "fileexists",
        "tofilename", "filesize", "getfilesize", "fromfiletime", "htmlencode", "italic", "implode", "isspace",
        "isleapyear", "month", "multiply", "namedanchor", "isdigit", "ischildof", "pathcombine", "print", "isbetween",
        "regexreplace", "remove", "rfind", "substring", "tofiletime", "toutc", "utcnow", "year"};
    for (int i = 0; i < names.length; i++) formatters.put(names[i], all[i]);
  }

  public static FunctionTable getDefault() {
    return instance;
  }

  // a single-value formatter gets the first value (null if the attribute is not set); a multi-value
  // formatter gets all of them (null if the attribute is not set)
  public String format(String name, String[] values, String[] args) throws ServiceException {
    Function f = formatters.get(name.toLowerCase());
    if (f == null) throw new ServiceException(name, "Unknown formatter " + name + ".");
    if (f instanceof MultiValueFunction)
      return ((MultiValueFunction) f).format(values.length == 1 && values[0] == null ? null : values, args);
    return ((AbstractFunction) f).format(values.length > 0 ? values[0] : null, args);
  }

  public String nameOf(Object function) {
    for (Enumeration<String> e = formatters.keys(); e.hasMoreElements(); ) {
      String name = e.nextElement();
      if (formatters.get(name).getClass().isInstance(function)) return name;
    }
    String cls = function.getClass().getSimpleName();
    for (Enumeration<String> e = StringFunction.classes.keys(); e.hasMoreElements(); ) {
      String name = e.nextElement();
      if (StringFunction.classes.get(name).equals(cls)) return name;
    }
    return null;
  }
}
