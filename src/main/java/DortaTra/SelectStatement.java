package DortaTra;

import java.util.List;
import java.util.Vector;

/**
 * SELECT [DISTINCT] [TOP n] columns [FROM table [[AS] alias]] [WHERE condition] [ORDER BY column [ASC|DESC], ...]
 * [LIMIT n [OFFSET m]]. A column is *, a name or a function call, with an optional [AS] alias.
 */
public class SelectStatement extends BaseStatement {

  public static class FilterClause {
    public ValueNode expression;
    public List<ColumnAlias> columns;
  }

  public static class OrderClause {
    public List<ColumnReference> orderBy = new Vector<ColumnReference>();
  }

  private static final String KEYWORDS = " FROM WHERE ORDER LIMIT OFFSET GROUP ";

  public boolean distinct;
  public String tableAlias;
  public OrderClause orderClause = new OrderClause();
  public int limit = -1;
  public int offset;

  public SelectStatement() {}

  public SelectStatement(SqlParser parser) throws Exception {
    if (parser.peek().equals("DISTINCT")) {
      parser.take();
      distinct = true;
    }
    if (parser.peek().equals("TOP")) {
      parser.take();
      limit = parseNumber(parser);
    }
    for (;;) {
      Token token = parameter(parser.operand());
      if (token.isEnd() || token.equals("FROM") || token.equals(",")) {
        throw parser.error(Messages.format("Expected column name. Found: {0}", token.isEnd() ? "end of statement" : token.text));
      }
      String alias = "";
      if (parser.peek().equals("AS")) {
        parser.take();
        alias = parser.take().text;
      }
      else if (parser.peek().type == TokenType.Identifier && !isKeyword(parser.peek())) {
        alias = parser.take().text;
      }
      columns.add(token.isFunction() ? new ComputedColumn(TypeUtils.buildExpressionName((Expression) token), alias, (Expression) token)
          : new ColumnAlias(token.text, alias, token));
      if (!parser.peek().equals(",")) break;
      parser.take();
    }
    if (parser.peek().equals("FROM")) {
      parser.take();
      table = parser.peek();
      tableName = SqlTokenizer.readName(parser);
      if (parser.peek().equals("AS")) parser.take();
      if (parser.peek().type == TokenType.Identifier && !isKeyword(parser.peek())) tableAlias = parser.take().text;
    }
    parseWhere(parser, true);
    if (parser.peek().equals("ORDER")) {
      parser.take();
      parser.expect("BY");
      do {
        Token column = parser.operand();
        if (column.type != TokenType.Identifier) {
          throw parser.error(Messages.format("Expected column name. Found: {0}", column.isEnd() ? "end of statement" : column.text));
        }
        ColumnValue direction = ColumnValue.Asc;
        if (parser.peek().equals("ASC") || parser.peek().equals("DESC")) {
          direction = parser.take().equals("DESC") ? ColumnValue.Desc : ColumnValue.Asc;
        }
        orderClause.orderBy.add(new ColumnReference(column, direction));
      } while (parser.peek().equals(",") && parser.take() != null);
    }
    if (parser.peek().equals("LIMIT")) {
      parser.take();
      limit = parseNumber(parser);
      if (parser.peek().equals("OFFSET")) {
        parser.take();
        offset = parseNumber(parser);
      }
    }
    parseTail(parser);
  }

  private static boolean isKeyword(Token token) {
    return KEYWORDS.contains(" " + token.text.toUpperCase() + " ");
  }

  private static int parseNumber(SqlParser parser) throws Exception {
    Token token = parser.take();
    try {
      return Integer.parseInt(token.text);
    } catch (NumberFormatException e) {
      throw parser.error(Messages.format("Syntax error near [{0}]. Expected an integer value.", token.text));
    }
  }

  public FilterClause getFilterClause() {
    FilterClause clause = new FilterClause();
    clause.expression = whereClause;
    clause.columns = columns;
    return clause;
  }

  @Override
  protected BaseStatement newInstance() {
    return new SelectStatement();
  }

  @Override
  public String format(SqlFormatter formatter) {
    StringBuilder sb = new StringBuilder("SELECT ");
    if (distinct) sb.append("DISTINCT ");
    for (int i = 0; i < columns.size(); i++) {
      ColumnAlias c = columns.get(i);
      if (i > 0) sb.append(", ");
      sb.append(c.value.isFunction() || c.value.type != TokenType.Identifier ? c.value.format(formatter) : formatter.quote(c.name));
      if (c.alias.length() > 0) sb.append(" AS ").append(formatter.quote(c.alias));
    }
    if (tableName != null) sb.append(" FROM ").append(formatter.quote(tableName));
    if (whereClause != null) {
      sb.append(" WHERE ");
      appendWhere(sb, formatter);
    }
    for (int i = 0; i < orderClause.orderBy.size(); i++) {
      ColumnReference c = orderClause.orderBy.get(i);
      sb.append(i == 0 ? " ORDER BY " : ", ").append(formatter.quote(c.name)).append(c.value == ColumnValue.Desc ? " DESC" : "");
    }
    if (limit >= 0) sb.append(" LIMIT ").append(limit);
    if (offset > 0) sb.append(" OFFSET ").append(offset);
    return sb.toString();
  }
}
