/*
 * Parses and re-emits an SQL INSERT statement in one of three forms: a VALUES list, DEFAULT
 * VALUES, or INSERT ... SELECT. The constructor reads the table, then either DEFAULT VALUES or a
 * column list, then either a nested SelectStatement or the value list and tail. format rebuilds
 * the text from the parsed table, columns, values or select. Each value is stored on the column at
 * the same position, so the columns must exist before parseValues runs.
 */
package DortaTra;

class InsertStatement extends BaseStatement {
  
  protected String keyword = "INSERT";
  private SelectStatement selectStatement;
  
  public InsertStatement() {}
    
  /**
   * The parser must be positioned at INTO, with INSERT already consumed.
   */
  public InsertStatement(SqlParser parser) throws Exception {
    parseTable(parser);
    if (!parseDefault(parser)) {
      parseColumns(parser);
    }
    
    if (parser.peek().equals("SELECT")) {
      parser.next();
      selectStatement = new SelectStatement(parser);
      // Both column lists must have the same length. Each select column is aliased to the insert
      // column at the same position, so INSERT INTO t (a, b) SELECT x, y gives x the alias a and y
      // the alias b.
      if (selectStatement.columns.size() != this.columns.size()) {
        throw parser.error(Messages.format("SQL column count does not match."));
      }

      for (int i=0; i<columns.size(); i++) {
        if (columns.get(i).name.equals("*") || 
            selectStatement.columns.get(i).name.equals("*")) {
          throw ExceptionFactory.create(
              "QueryException", 
              "Column name '*' cannot be used for INSERT-SELECT query.",
              new Object[0]);
        }
        selectStatement.columns.get(i).alias = columns.get(i).name;
      }
    }
    else {
      if (!defaultValues) parseValues(parser);
      parseTail(parser);
    }
  }
  
  @Override
  protected BaseStatement newInstance() {
    return new InsertStatement();
  }
  
  @Override
  public String format(SqlFormatter formatter) {
    StringBuilder builder = new StringBuilder();
    builder.append(keyword).append(" INTO ").append(formatter.quote(tableName));
    if (columns.size() > 0) {
      builder.append(" (");
      for (int i = 0; i < columns.size(); i++) {
        if (i > 0) builder.append(", ");
        builder.append(formatter.quote(columns.get(i).name));
      }
      builder.append(")");
    }

    // A select takes precedence over DEFAULT VALUES and over VALUES. With no columns and neither
    // of the others, no value clause is written.
    if (selectStatement != null) {
      builder.append(" ").append(selectStatement.format(formatter));      
    }
    else if (defaultValues) {
      builder.append(" DEFAULT VALUES");
    }
    else if (columns.size() > 0){
      builder.append(" VALUES (");
      for (int i = 0; i < columns.size(); i++) {
        if (i > 0) builder.append(", ");
        // Function values are formatted by themselves; any other value goes through
        // SqlParser.formatValue.
        if (columns.get(i).value.isFunction()) {
          builder.append(columns.get(i).value.format(formatter));
        }
        else {
          builder.append(SqlParser.formatValue(columns.get(i).value, formatter));
        }
      }
      builder.append(")");
    }

    return builder.toString();
  }

  public void parseTable(SqlParser parser) throws Exception {
    parser.expect("INTO");
    Token token = parser.next();
    if (token.isEnd()) {
      throw parser.error(Messages.format("Expected table name but statement ended prematurely."));
    }
    this.table = token;
    this.tableName = token.text;
  }

  public boolean parseDefault(SqlParser parser) throws Exception {
    if (parser.peek().equals("DEFAULT")) {
      parser.next();
      parser.expect("VALUES");
      defaultValues = true;
      return true;
    }
    return false;
  }

  public void parseColumns(SqlParser parser) throws Exception {
    if (!parser.next().equals("(")) {
      throw parser.error(Messages.format("Expected '('. Found: {0}", parser.currentText()));
    }
    parseColumnsUntil(parser, ")");
  }

  public void parseValues(SqlParser parser) throws Exception {
    if (!parser.next().equals("VALUES")) {
      throw parser.error(Messages.format("Expected 'VALUES'. Found: {0}", parser.currentText()));
    }
    if (!parser.next().equals("(")) {
      throw parser.error(Messages.format("Expected '('. Found: {0}", parser.currentText()));
    }
    
    // c counts the values consumed. It is checked against the column list on each value and again
    // at the closing parenthesis, so VALUES (1) for columns (a, b) fails as too few.
    int c = 0;
    for (;;) {
      Token token = parser.next();
      if (token.isEnd()) {
        throw parser.error(Messages.format("Expected value but statement ended prematurely."));
      }
      
      if (c >= columns.size()) {
        throw parser.error(Messages.format("VALUE clause has more values than the column list."));
      }
      
      if (token.equals(Token.PLACEHOLDER)) {
        // Each placeholder token becomes a named parameter @n using the current paramCounter,
        // which is then incremented, so two placeholders get consecutive numbers.
        token = new Token("@" + (paramCounter++), TokenType.Identifier);
      }
      else if (token.type == TokenType.Operator && token.equals("(")) {
        // A value wrapped in parentheses, such as (5), is unwrapped to the single token inside.
        token = parser.next();
        parser.expect(")");
      }
      
      columns.get(c++).value = token;
      
      token = parser.next();
      if (token == null) {
        throw parser.error(Messages.format("Expected ')' but statement ended prematurely."));
      }
      else if (token.equals(")")) {
        if (c < columns.size()) {
          throw parser.error(Messages.format("VALUE clause has fewer values than the column list."));
        }
        break;
      }
      else if (!token.equals(",")) {
        throw parser.error(Messages.format("Expected ',', found '{0}'", token));
      }
    }    
  }
  
  public SelectStatement getSelect() {
    return selectStatement;
  }

}
