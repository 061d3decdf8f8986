package DortaTra;

public class UpdateStatement extends BaseStatement {
   
   private SelectStatement selectStatement;

   public UpdateStatement() {
      
   }

   public UpdateStatement(SqlParser parser) throws Exception {
      // parse the table name
      parseTable(parser);
      if (!parser.peek().equals("(")) {
         
         // parse the set clauses
         parseSetClauses(parser);

         // parse the where clause
         parseWhere(parser, true); 

         // parse the end of the statement
         parseTail(parser);                     
      }
      else {
         // the UPDATE statement has a column list followed by an embedded SELECT statement
         parser.next();
         parseColumnsUntil(parser, ")");
         parser.expect("SELECT");
         
         selectStatement = new SelectStatement(parser);
         
         // every select column maps to one target column and takes its name as alias; '*' is not allowed
         if (selectStatement.columns.size() != columns.size()) {
            throw parser.error(Messages.format("SQL column count does not match."));            
         }
         for(int i = 0; i < columns.size(); i++)  {
            if (columns.get(i).name.equals("*") || selectStatement.columns.get(i).name.equals("*")) {
               throw ExceptionFactory.create("QueryException", "Column name '*' cannot be used for UPDATE-SELECT query.", new Object[0]);               
            }
            selectStatement.columns.get(i).alias = columns.get(i).name;
         }         
      }
   }

   @Override
   protected BaseStatement newInstance() { 
      return new UpdateStatement();
   }

   @Override
   public String format(SqlFormatter formatter) {
      StringBuilder buf = new StringBuilder();
      buf.append("UPDATE ").append(formatter.quote(tableName)).append(" ");
      
      if (selectStatement != null) {
         // the update statement has the column names in brackets before SELECT
         buf.append("(");
         for (int x = 0; x < columns.size(); x++) {
            if (x > 0) {
               buf.append(",");
            }
            buf.append(formatter.quote(columns.get(x).name));
         }
         buf.append(") ").append(selectStatement.format(formatter));
      }
      else {
         // use the simple UPDATE SET column = value ... syntax
         buf.append(" SET ");
         for (int x = 0; x < columns.size(); x++) {
            if (x > 0) {
               buf.append(", ");
            }
            // add the column name and value
            buf.append(formatter.quote(columns.get(x).name)).append(" = ");

            if (columns.get(x).value.isFunction()) {
               buf.append(columns.get(x).value.format(formatter));
            }
            else {
               buf.append(SqlParser.formatValue(columns.get(x).value, formatter));
            }
         }
         if (whereClause != null) {
            // write the filter term if there is one
            buf.append(" WHERE ");
            appendWhere(buf, formatter);
         }
      }   
      return buf.toString();
   }

   public void parseTable(SqlParser parser) throws Exception {
      // read the table name
      Token name = parser.next();
      if (name.isEnd()) {
         throw parser.error(Messages.format("Expected table name but statement ended prematurely."));
      }
      table = name;
      tableName = name.text;
   }

   public void parseSetClauses(SqlParser parser) throws Exception {
      // SET 
      parser.expect("SET");

      // get the col=value pair(s)
      for (;;) {
         // parse column name, operator and value
         Token col = parser.next();
         Token eq = parser.next();        
         Token value = parser.next();        

         if (col.isEnd() || eq.isEnd() || value.isEnd()) {
            throw parser.error(Messages.format("Expected column=value expression but statement ended prematurely."));
         }

         // replace a parameter placeholder with a numbered @ parameter
         if (value.equals(Token.PLACEHOLDER)) {
            value = new Token("@" + (paramCounter++), TokenType.Identifier);
         }
         else if (value.type == TokenType.Operator && value.equals("(")) {
            value = parser.next(); // token within brackets
            parser.expect(")"); // consume closing brackets
         }

         // add the parsed column
         columns.add(new ColumnAlias(col.text, "", value));

         // check for more columns
         Token term = parser.peek();
         if (term.isEnd() || term.equals("WHERE")) {
            break;
         }            
         else if (!term.equals(",")) {
            throw parser.error(Messages.format("Expected ',', found '{0}'", term));
         }
         parser.next();
      }
   }

   public SelectStatement getSelectStatement() {
      return selectStatement;
   }
   
}
