package DortaTra;

/**
 * A column of a statement: its name, the alias it is selected as, and the value given to it.
 */
public class ColumnAlias {
  public String name;
  public String alias;
  public Token value;

  public ColumnAlias(String name, String alias, Token value) {
    this.name = name;
    this.alias = alias;
    this.value = value;
  }
}
