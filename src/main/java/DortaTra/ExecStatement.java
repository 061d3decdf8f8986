package DortaTra;

import java.util.Vector;

/**
 * EXEC|EXECUTE|CALL [schema.]name(a, b:=v) or [schema.]name [@p = v | v], ... : the procedure and its arguments.
 * An argument given by name has its name and value; one given by position has its value as name (as SqlArgumentList).
 */
public class ExecStatement extends SqlNode {
  public String schema;
  public String name;
  public Vector names = new Vector();
  public Vector values = new Vector();

  public ExecStatement(SqlParser parser) throws Exception {
    int mark = parser.position;
    name = SqlTokenizer.readName(parser);
    if (parser.peek().equals("(")) {
      parser.position = mark;
      SqlArgumentList args = new SqlArgumentList(parser);
      schema = args.getSchema();
      name = args.getName();
      names = args.getNames();
      values = args.getValues();
    }
    else {
      int dot = name.indexOf('.');
      if (dot > 0) {
        schema = name.substring(0, dot);
        name = name.substring(dot + 1);
      }
      while (!parser.isAtEnd() && !parser.peek().equals(";")) {
        Token token = parser.take();
        if (token.text.startsWith("@") && parser.peek().equals("=")) {
          parser.take();
          names.add(token.text.substring(1));
          values.add(parser.take().text);
        }
        else {
          names.add(token.text);
          values.add(null);
        }
        if (!parser.peek().equals(",")) break;
        parser.take();
      }
    }
    // '?' becomes the next numbered parameter
    int counter = 1;
    for (int i = 0; i < names.size(); i++) {
      if ("?".equals(values.get(i))) values.set(i, "@" + (counter++));
      else if (values.get(i) == null && "?".equals(names.get(i))) names.set(i, "@" + (counter++));
    }
    if (parser.peek().equals(";")) parser.take();
    if (!parser.isAtEnd()) {
      parser.take();
      throw parser.error(Messages.format("Syntax error near [{0}]", parser.currentText()));
    }
  }
}
