package DortaTra;

/**
 * A token of SQL text: a name or keyword, an operator, a string or number literal, or the end.
 */
public class Token {

  public static final Token PLACEHOLDER = new Token("?", TokenType.Operator);

  public String text;
  public TokenType type;
  int pos;

  public Token(String text, TokenType type) {
    this.text = text;
    this.type = type;
  }

  public boolean isEnd() {
    return type == TokenType.End;
  }

  // keywords and operators compare without case; a string literal never equals one
  public boolean equals(String s) {
    return type != TokenType.String && type != TokenType.End && text.equalsIgnoreCase(s);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Token && ((Token) o).type == type && ((Token) o).text.equals(text);
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }

  public boolean isFunction() {
    return false;
  }

  public String format(SqlFormatter formatter) {
    return SqlParser.formatValue(this, formatter);
  }

  @Override
  public String toString() {
    return text;
  }
}
