package DortaTra;

import java.util.List;
import java.util.Vector;

/**
 * What the statements share: the table, the columns with their values, the WHERE tree and the '?' numbering.
 */
public abstract class BaseStatement extends SqlNode {

  public String tableName;
  public Token table;
  public List<ColumnAlias> columns = new Vector<ColumnAlias>();
  public boolean defaultValues;
  public ValueNode whereClause;
  protected int paramCounter = 1;

  protected abstract BaseStatement newInstance();

  public abstract String format(SqlFormatter formatter);

  // column names up to the closing token
  public void parseColumnsUntil(SqlParser parser, String end) throws Exception {
    for (;;) {
      Token token = parser.take();
      if (token.isEnd()) {
        throw parser.error(Messages.format("Expected '{0}' but statement ended prematurely.", end));
      }
      columns.add(new ColumnAlias(token.text, "", null));
      token = parser.take();
      if (token.equals(end)) return;
      if (!token.equals(",")) {
        throw parser.error(Messages.format("Expected ',', found '{0}'", token.text));
      }
    }
  }

  // an optional ';', then the end of the text
  public void parseTail(SqlParser parser) throws Exception {
    if (parser.peek().equals(";")) parser.take();
    if (!parser.isAtEnd()) {
      parser.take();
      throw parser.error(Messages.format("Syntax error near [{0}]", parser.currentText()));
    }
  }

  public void parseWhere(SqlParser parser, boolean optional) throws Exception {
    if (!parser.peek().equals("WHERE")) {
      if (optional) return;
      parser.take();
      throw parser.error(Messages.format("Expected 'WHERE'. Found: {0}", parser.currentText()));
    }
    parser.take();
    whereClause = parseOr(parser);
  }

  public void appendWhere(StringBuilder sb, SqlFormatter formatter) {
    whereClause.appendTo(sb, formatter);
  }

  private ValueNode parseOr(SqlParser parser) throws Exception {
    ValueNode node = parseAnd(parser);
    while (parser.peek().equals("OR")) {
      parser.take();
      node = new LogicalExpression(LogicalExpression.Operator.Or, node, parseAnd(parser));
    }
    return node;
  }

  private ValueNode parseAnd(SqlParser parser) throws Exception {
    ValueNode node = parseCondition(parser);
    while (parser.peek().equals("AND")) {
      parser.take();
      node = new LogicalExpression(LogicalExpression.Operator.And, node, parseCondition(parser));
    }
    return node;
  }

  private ValueNode parseCondition(SqlParser parser) throws Exception {
    if (parser.peek().equals("NOT")) {
      parser.take();
      return negate(parseCondition(parser));
    }
    if (parser.peek().equals("(")) {
      parser.take();
      ValueNode node = parseOr(parser);
      parser.expect(")");
      return node;
    }
    Token column = parameter(parser.operand());
    if (column.type != TokenType.Identifier) {
      throw parser.error(Messages.format("Expected column name. Found: {0}", column.isEnd() ? "end of statement" : column.text));
    }
    boolean not = parser.peek().equals("NOT");
    if (not) parser.take();
    Token op = parser.take();
    String operator = op.text.toUpperCase();
    SqlValue operand;
    if (op.equals("IS")) {
      if (parser.peek().equals("NOT")) {
        parser.take();
        not = !not;
      }
      parser.expect("NULL");
      operand = new SqlValue(SqlValue.nullText, ValueType.Null);
    }
    else if (op.equals("IN")) {
      parser.expect("(");
      ValueList list = new ValueList();
      do {
        list.add(parseValue(parser));
      } while (parser.take().equals(","));
      if (!parser.currentText().equals(")")) {
        throw parser.error(Messages.format("Expected ')'. Found: {0}", parser.currentText()));
      }
      operand = list;
    }
    else if (op.equals("LIKE") || (op.type == TokenType.Operator && "= == != <> < > <= >=".contains(op.text))) {
      operator = op.equals("==") ? "=" : operator;
      operand = parseValue(parser);
    }
    else {
      throw parser.error(Messages.format("Expected an operator. Found: {0}", op.isEnd() ? "end of statement" : op.text));
    }
    ValueNode node = new FilterCondition(new ColumnReference(column, null), operator, operand);
    return not ? negate(node) : node;
  }

  protected SqlValue parseValue(SqlParser parser) throws Exception {
    Token token = parameter(parser.take());
    if (token.type == TokenType.String) return new SqlValue(token.text, ValueType.String);
    if (token.type == TokenType.Number) return new SqlValue(token.text, ValueType.Number);
    if (token.equals("NULL")) return new SqlValue(SqlValue.nullText, ValueType.Null);
    if (token.type == TokenType.Identifier) {
      return new SqlValue(token.text, token.text.startsWith("@") ? ValueType.Parameter : ValueType.UnquotedStr);
    }
    throw parser.error(Messages.format("Expected a value. Found: {0}", token.isEnd() ? "end of statement" : token.text));
  }

  // '?' becomes the next numbered parameter, also inside function arguments
  protected Token parameter(Token token) {
    if (token.equals(Token.PLACEHOLDER)) {
      return new Token("@" + (paramCounter++), TokenType.Identifier);
    }
    if (token.isFunction()) {
      List<Token> args = ((Expression) token).getTokens();
      for (int i = 0; i < args.size(); i++) args.set(i, parameter(args.get(i)));
    }
    return token;
  }

  // NOT pushed into the conditions: a <> b for NOT a = b, OR for NOT (.. AND ..)
  static ValueNode negate(ValueNode node) {
    if (node instanceof LogicalExpression) {
      LogicalExpression e = (LogicalExpression) node;
      return new LogicalExpression(e.operator == LogicalExpression.Operator.And ? LogicalExpression.Operator.Or
          : LogicalExpression.Operator.And, negate(e.left), negate(e.right));
    }
    FilterCondition f = (FilterCondition) node;
    String[] pairs = {"=", "<>", "<>", "=", "!=", "=", "<", ">=", ">", "<=", "<=", ">", ">=", "<", "IS", "IS NOT", "IS NOT", "IS",
        "LIKE", "NOT LIKE", "NOT LIKE", "LIKE", "IN", "NOT IN", "NOT IN", "IN"};
    int i = 0;
    while (!pairs[i].equals(f.operator)) i += 2;
    return new FilterCondition(f.column, pairs[i + 1], f.operand);
  }
}
