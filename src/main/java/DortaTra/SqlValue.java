package DortaTra;

/**
 * A value written in SQL: a string, a number, a parameter or NULL.
 */
public class SqlValue {
  public static String nullText = "NULL";

  public String text;
  public boolean quoted;
  public ValueType type;
  public String value;

  public SqlValue(String text, ValueType type) {
    this(text, type == ValueType.String, type);
  }

  public SqlValue(String text, boolean quoted, ValueType type) {
    this.text = text;
    this.quoted = quoted;
    this.type = type;
    this.value = type == ValueType.Null ? null : text;
  }

  public boolean isNull() {
    return type == ValueType.Null;
  }

  public boolean isParameter() {
    return type == ValueType.Parameter;
  }

  @Override
  public String toString() {
    return isNull() ? nullText : quoted ? "'" + text.replace("'", "''") + "'" : text;
  }
}
