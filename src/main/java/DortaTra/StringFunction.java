package DortaTra;

import java.util.Hashtable;

/**
 * A SQL scalar function: string arguments in, a string (or null) out. forName finds one by its SQL name.
 */
public abstract class StringFunction {

  static final Hashtable<String, String> classes = new Hashtable<String, String>();

  static {
    String[] names = {"YEAR", "YearFunction", "JSON_AVG", "JsonAvgFunction", "JSON_EXTRACT", "JsonExtractFunction",
        "SOUNDEX", "SoundexFunction", "PATINDEX", "PatIndexFunction", "STR", "StrFunction", "TOSTRING", "ToStringFunction",
        "UNICODE", "UnicodeFunction", "DATEDIFF", "DateDiff", "EXPR", "ExpressionFormatter"};
    for (int i = 0; i < names.length; i += 2) classes.put(names[i], names[i + 1]);
  }

  public abstract String evaluate(String[] args) throws ServiceException;

  public static StringFunction forName(String name) {
    String cls = classes.get(name.toUpperCase());
    try {
      return cls == null ? null : (StringFunction) Class.forName("DortaTra." + cls).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
