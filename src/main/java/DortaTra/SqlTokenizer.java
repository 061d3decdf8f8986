package DortaTra;

/**
 * Reads names and raw tokens from a parser: a dotted name as one, a token as its text.
 */
class SqlTokenizer {

  public static String readName(SqlParser parser) throws ServiceException {
    Token token = parser.take();
    if (token.type != TokenType.Identifier) {
      throw parser.error(Messages.format("Expected a name. Found: {0}", token.text));
    }
    String name = token.text;
    while (parser.peek().equals(".")) {
      parser.take();
      name += "." + parser.take().text;
    }
    return name;
  }

  // unquote: a string literal comes without its quotes
  public static String readToken(SqlParser parser, boolean unquote) {
    Token token = parser.take();
    return token.type == TokenType.String && !unquote ? SqlParser.formatValue(token, null) : token.text;
  }
}
