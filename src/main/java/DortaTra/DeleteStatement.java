package DortaTra;

/**
 * DELETE [FROM] table [WHERE condition]
 */
public class DeleteStatement extends BaseStatement {

  public DeleteStatement() {}

  public DeleteStatement(SqlParser parser) throws Exception {
    if (parser.peek().equals("FROM")) parser.take();
    table = parser.peek();
    tableName = SqlTokenizer.readName(parser);
    parseWhere(parser, true);
    parseTail(parser);
  }

  @Override
  protected BaseStatement newInstance() {
    return new DeleteStatement();
  }

  @Override
  public String format(SqlFormatter formatter) {
    StringBuilder sb = new StringBuilder("DELETE FROM ").append(formatter.quote(tableName));
    if (whereClause != null) {
      sb.append(" WHERE ");
      appendWhere(sb, formatter);
    }
    return sb.toString();
  }
}
