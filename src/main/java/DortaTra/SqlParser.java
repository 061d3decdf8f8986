package DortaTra;

import java.util.Vector;

/**
 * Reads SQL text as tokens and parses a statement from them.
 */
public class SqlParser {

  private String sql;
  private Vector<Token> tokens = new Vector<Token>();
  int position;

  public SqlParser(String sql) throws ServiceException {
    this.sql = sql;
    int i = 0, n = sql.length();
    while (true) {
      while (i < n && Character.isWhitespace(sql.charAt(i))) i++;
      if (sql.startsWith("--", i)) {
        while (i < n && sql.charAt(i) != '\n') i++;
        continue;
      }
      if (sql.startsWith("/*", i)) {
        int end = sql.indexOf("*/", i + 2);
        i = end < 0 ? n : end + 2;
        continue;
      }
      Token token;
      int start = i;
      if (i >= n) {
        token = new Token("", TokenType.End);
      }
      else {
        char c = sql.charAt(i);
        Token last = tokens.isEmpty() ? null : tokens.lastElement();
        boolean sign = c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))
            && (last == null || (last.type == TokenType.Operator && !last.equals(")")));
        if (c == '\'' || c == '"' || c == '[' || c == '`') {
          char close = c == '[' ? ']' : c;
          StringBuilder sb = new StringBuilder();
          for (i++;; i++) {
            if (i >= n) throw error("Unterminated quoted text.", start);
            if (sql.charAt(i) == close) {
              if (i + 1 < n && sql.charAt(i + 1) == close) i++;
              else break;
            }
            sb.append(sql.charAt(i));
          }
          i++;
          token = new Token(sb.toString(), c == '\'' ? TokenType.String : TokenType.Identifier);
        }
        else if (Character.isDigit(c) || sign || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
          for (i++; i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'
              || ((sql.charAt(i) == 'e' || sql.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '-'))
              || ((sql.charAt(i) == '-') && (sql.charAt(i - 1) == 'e' || sql.charAt(i - 1) == 'E'))); i++);
          token = new Token(sql.substring(start, i), TokenType.Number);
        }
        else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
          for (i++; i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#$".indexOf(sql.charAt(i)) >= 0); i++);
          token = new Token(sql.substring(start, i), TokenType.Identifier);
        }
        else {
          String two = i + 1 < n ? sql.substring(i, i + 2) : "";
          i += two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("==") ? 2 : 1;
          token = new Token(sql.substring(start, i), TokenType.Operator);
        }
      }
      token.pos = start;
      tokens.add(token);
      if (token.isEnd()) break;
    }
  }

  /**
   * Parses one statement: SELECT, INSERT, UPDATE, DELETE or EXEC/EXECUTE/CALL.
   */
  public static SqlNode parse(String sql) throws Exception {
    // the JDBC escape {call name(...)} runs as CALL name(...)
    SqlParser parser = new SqlParser(sql.replaceFirst("(?is)^\\s*\\{\\s*(call\\s.*?)\\s*\\}\\s*$", "$1"));
    Token first = parser.next();
    SqlNode node;
    if (first.equals("SELECT")) node = new SelectStatement(parser);
    else if (first.equals("INSERT")) node = new InsertStatement(parser);
    else if (first.equals("UPDATE")) node = new UpdateStatement(parser);
    else if (first.equals("DELETE")) node = new DeleteStatement(parser);
    else if (first.equals("EXEC") || first.equals("EXECUTE") || first.equals("CALL")) node = new ExecStatement(parser);
    else throw parser.error(Messages.format("Syntax error near [{0}]", first.text));
    return node;
  }

  // the next token; a known SQL function with its arguments comes as one Expression
  public Token next() throws ServiceException {
    Token token = take();
    if (token.type == TokenType.Identifier && peek().equals("(") && StringFunction.forName(token.text) != null) {
      return call(token);
    }
    return token;
  }

  // the next token, any name followed by '(' read as a call
  Token operand() throws ServiceException {
    Token token = take();
    return token.type == TokenType.Identifier && peek().equals("(") ? call(token) : token;
  }

  Token take() {
    Token token = tokens.get(position);
    if (!token.isEnd()) position++;
    return token;
  }

  private Expression call(Token name) throws ServiceException {
    Expression e = new Expression(name.text);
    e.pos = name.pos;
    take();
    if (peek().equals(")")) {
      take();
      return e;
    }
    for (;;) {
      Token arg = operand();
      if (arg.isEnd()) throw error("Expected ')' but statement ended prematurely.");
      e.getTokens().add(arg);
      Token t = take();
      if (t.equals(")")) return e;
      if (!t.equals(",")) throw error(Messages.format("Expected ',', found '{0}'", t.text));
    }
  }

  public Token peek() {
    return tokens.get(position);
  }

  public boolean isAtEnd() {
    return peek().isEnd();
  }

  public void expect(String text) throws ServiceException {
    Token token = next();
    if (!token.equals(text)) {
      throw error(Messages.format("Expected '{0}'. Found: {1}", text, token.isEnd() ? "end of statement" : token.text));
    }
  }

  public String currentText() {
    return position > 0 ? tokens.get(position - 1).text : "";
  }

  public ServiceException error(String message) {
    return error(message, tokens.get(Math.max(position - 1, 0)).pos);
  }

  private ServiceException error(String message, int at) {
    return ExceptionFactory.create("sqlSyntaxException", "{0} At position {1}: {2}", message, at + 1,
        sql.substring(at, Math.min(sql.length(), at + 20)));
  }

  public static String formatValue(Token value, SqlFormatter formatter) {
    if (value.type == TokenType.String) {
      return "'" + value.text.replace("'", "''") + "'";
    }
    return value.text;
  }
}
