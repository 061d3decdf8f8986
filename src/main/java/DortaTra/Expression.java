package DortaTra;

import java.util.Vector;

/**
 * A function call in SQL text: the name is the text, the arguments are the tokens.
 */
public class Expression extends Token {

  private Vector<Token> tokens = new Vector<Token>();

  public Expression(String name) {
    super(name, TokenType.Identifier);
  }

  public Vector<Token> getTokens() {
    return tokens;
  }

  @Override
  public boolean isFunction() {
    return true;
  }

  @Override
  public String format(SqlFormatter formatter) {
    StringBuilder sb = new StringBuilder(text).append("(");
    for (int i = 0; i < tokens.size(); i++) {
      if (i > 0) sb.append(", ");
      Token t = tokens.get(i);
      sb.append(t.type == TokenType.Identifier && !t.isFunction() && !t.text.startsWith("@") ? formatter.quote(t.text) : t.format(formatter));
    }
    return sb.append(")").toString();
  }

  // the value of the call for one row: the arguments are read from the row (names), the bound parameters (@) or taken as written
  public String evaluate(EvaluationContext context) throws ServiceException {
    StringFunction function = StringFunction.forName(text);
    if (function == null) {
      throw ExceptionFactory.create("sqlSyntaxException", "Unknown function [{0}].", text);
    }
    String[] args = new String[tokens.size()];
    for (int i = 0; i < args.length; i++) {
      Token t = tokens.get(i);
      if (t.isFunction()) args[i] = ((Expression) t).evaluate(context);
      else if (t.type == TokenType.Identifier && !t.equals("NULL")) args[i] = context.getValue(t.text);
      else if (!t.equals("NULL")) args[i] = t.text;
    }
    return function.evaluate(args);
  }
}
