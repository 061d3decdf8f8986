/*
 * Parses a routine-style call from a token stream: a name, optionally schema-qualified, then a
 * parenthesized argument list stored as parallel names and values vectors. An argument is either a
 * bare name with a null value, or a name ending in ':' followed by '=' and a value. Any exception
 * while parsing, including the explicit ones, surfaces as one generic syntax error.
 */
package DortaTra;

import java.util.Vector;

class SqlArgumentList extends SqlNode implements Nameable {

  private String schema;
  private String name;
  private Vector values;
  private Vector names;

  public SqlArgumentList(SqlParser tokens) throws Exception {
    names = new Vector<>();
    values = new Vector<>();
    schema = null;
    name = null;
    try {
      name = SqlTokenizer.readName(tokens);
      if (name != null) {
        int dot = name.indexOf(".");
        // Splits at the first dot only when it is not the first character: "dbo.proc" gives schema
        // "dbo" and name "proc".
        if (dot > 0) {
          schema = name.substring(0, dot);
          name = name.substring(dot + 1);
        }
      }

      boolean isParameter = false;

      while (!tokens.isAtEnd()) {
        String token = SqlTokenizer.readToken(tokens, true);

        if (token.equals("(")) {
          isParameter = true;
          continue;
        } else if (token.equals(")")) {
          isParameter = false;
          break;
        } else if (isParameter && !token.equals(",")) {
          // A lone ':' then '=' assigns the next token as the value of the most recently added
          // argument, and the value is dropped if no argument exists yet.
          if (token.equals(":")) {
            token = SqlTokenizer.readToken(tokens, true);
            if (token.equals("=")) {
              String val = SqlTokenizer.readToken(tokens, true);
              if (values.size() > 0) {
                values.set(values.size() - 1, val);
              }
              continue;
            }
            throw ExceptionFactory.create("sqlSyntaxException", "Syntax error.");
          }
          // This local hides the field, so argument names never change the routine name.
          String name = token;
          String value = null;
          if (name.endsWith(":")) {
            name = name.substring(0, name.length() - 1);
            String updatedToken = SqlTokenizer.readToken(tokens, true);
            if (updatedToken.equals("=")) {
              value = SqlTokenizer.readToken(tokens, true);
            } else {
              throw ExceptionFactory.create("sqlSyntaxException", "Syntax error.");
            }
          }
          names.add(name);
          values.add(value);
        }
      }
    } catch (Exception ex) {
      throw ExceptionFactory.create("sqlSyntaxException", "Syntax error.");
    }
  }

  public void setName(String name) {
  }

  public String getName() {
    return name;
  }

  public boolean isValid() {
    return true;
  }

  public Vector getNames() {
    return names;
  }

  public Vector getValues() {
    return values;
  }

  public String getSchema() {
    return schema;
  }
}
