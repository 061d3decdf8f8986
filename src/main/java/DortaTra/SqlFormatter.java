package DortaTra;

/**
 * Writes parsed statements back as SQL text: names in brackets.
 */
public class SqlFormatter {
  public String quote(String name) {
    return name.equals("*") ? name : "[" + name.replace("]", "]]") + "]";
  }
}
