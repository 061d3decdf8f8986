package DortaTra;

import java.util.Vector;

/**
 * A parsed SQL statement; prepared and callable statements bind their parameter values into it.
 */
public abstract class SqlNode {

  // the bound values: "1" for the first '?', "name" for @name
  public Vector<QueryParameter> parameters = new Vector<QueryParameter>();

  public void setParameter(String name, Object value) {
    if (name.startsWith("@")) name = name.substring(1);
    for (QueryParameter p : parameters) {
      if (p.name.equalsIgnoreCase(name)) {
        p.value = value;
        return;
      }
    }
    parameters.add(new QueryParameter(name, value));
  }

  // the value a statement's value text stands for: a bound parameter's value, null for NULL, else the text
  public String valueOf(String text) {
    if (text == null || text.equalsIgnoreCase("NULL")) return null;
    if (text.startsWith("@")) {
      for (QueryParameter p : parameters) {
        if (p.name.equalsIgnoreCase(text.substring(1))) return p.value == null ? null : p.value.toString();
      }
    }
    return text;
  }
}
