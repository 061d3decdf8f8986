package DortaTra;

/**
 * A selected column whose value is a function call.
 */
public class ComputedColumn extends ColumnAlias {
  public ComputedColumn(String name, String alias, Expression value) {
    super(name, alias, value);
  }
}
