package DortaTra;

import java.util.Vector;

/**
 * A text with [item.attr | formatter(args) | ...] expressions in it, as script attributes and
 * rsb:print bodies hold it. [attr] reads the current item; name#n reads the n-th value.
 */
public class ScriptExpression {
  static FormatterProvider formatters = FunctionTable.getDefault();

  private TagInfo node;
  private boolean strict;
  private Vector parts = new Vector();

  public ScriptExpression(String text, TagInfo node) throws TagException {
    this(text, node, true);
  }

  /**
   * @param strict if true, a reference to an attribute that is not set is an error; else it is empty
   */
  public ScriptExpression(String text, TagInfo node, boolean strict) throws TagException {
    this.node = node;
    this.strict = strict;
    int i = 0;
    while (i < text.length()) {
      int open = text.indexOf('[', i);
      if (open < 0) open = text.length();
      if (open > i) parts.addElement(text.substring(i, open));
      if (open == text.length()) break;
      int close = scan(text, open + 1, ']');
      if (close < 0) throw new TagException(node == null ? "" : node.name, "Missing ']' in " + text, node);
      parts.addElement(split(text.substring(open + 1, close), '|'));
      i = close + 1;
    }
  }

  // Finds the stop character outside of quotes, brackets and parentheses.
  private static int scan(String s, int from, char stop) {
    int depth = 0;
    char quote = 0;
    for (int i = from; i < s.length(); i++) {
      char c = s.charAt(i);
      if (quote != 0) {
        if (c == quote) quote = 0;
      } else if (c == '\'' || c == '"') {
        quote = c;
      } else if (depth == 0 && c == stop) {
        return i;
      } else if (c == '[' || c == '(') {
        depth++;
      } else if (c == ']' || c == ')') {
        depth--;
      }
    }
    return -1;
  }

  private static String[] split(String s, char sep) {
    Vector v = new Vector();
    int i = 0;
    while (true) {
      int k = scan(s, i, sep);
      v.addElement(s.substring(i, k < 0 ? s.length() : k).trim());
      if (k < 0) break;
      i = k + 1;
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }

  public String evaluate(ScriptContext context) throws ServiceException {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.size(); i++) {
      Object part = parts.elementAt(i);
      if (part instanceof String) {
        sb.append((String) part);
        continue;
      }
      String[] chain = (String[]) part;
      String[] values = operand(context, chain[0], chain.length > 1);
      for (int k = 1; k < chain.length; k++) {
        values = new String[] {callFormatter(context, chain[k], values)};
      }
      if (values[0] == null && strict)
        throw new TagException(node == null ? "" : node.name, "The attribute [" + chain[0] + "] is not set.", node);
      if (values[0] != null) sb.append(values[0]);
    }
    return sb.toString();
  }

  // The value of a quoted literal or of an attribute reference; all values of a multi-valued attribute
  // when a formatter follows.
  private String[] operand(ScriptContext context, String ref, boolean all) throws ServiceException {
    if (ref.length() > 1 && (ref.charAt(0) == '\'' || ref.charAt(0) == '"') && ref.charAt(ref.length() - 1) == ref.charAt(0))
      return new String[] {ref.substring(1, ref.length() - 1)};
    int dot = ref.indexOf('.');
    DataItem item = dot < 0 ? context.getCurrentItem() : context.getItem(ref.substring(0, dot));
    String attr = ref.substring(dot + 1);
    if (attr.equals("*")) return new String[] {new ItemTableFormatter().evaluate(item, new String[0])}; // [item.*]
    String value = item.getAttribute(attr);
    if (!all || attr.indexOf('#') >= 0 || item.getAttribute(attr + "#2") == null) return new String[] {value};
    Vector v = new Vector();
    for (int n = 1; item.getAttribute(attr + "#" + n) != null; n++) v.addElement(item.getAttribute(attr + "#" + n));
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }

  private String callFormatter(ScriptContext context, String call, String[] values) throws ServiceException {
    int open = call.indexOf('(');
    String name = (open < 0 ? call : call.substring(0, open)).trim().toLowerCase();
    String[] args = new String[0];
    if (open >= 0) {
      int close = call.lastIndexOf(')');
      String inner = call.substring(open + 1, close < open ? call.length() : close).trim();
      if (inner.length() > 0) args = split(inner, ',');
    }
    for (int i = 0; i < args.length; i++) {
      String a = args[i];
      if (a.length() > 1 && (a.charAt(0) == '\'' || a.charAt(0) == '"') && a.charAt(a.length() - 1) == a.charAt(0))
        args[i] = a.substring(1, a.length() - 1);
      else if (a.indexOf('[') >= 0)
        args[i] = new ScriptExpression(a, node, strict).evaluate(context);
    }
    if (formatters == null)
      throw new TagException(node == null ? "" : node.name, "Unknown formatter " + name + ".", node);
    return formatters.format(name, values, args);
  }
}
