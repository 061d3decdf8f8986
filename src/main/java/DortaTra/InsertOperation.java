/*
 * InsertStatement subtype that sets keyword to INSERT after either base constructor, and whose
 * newInstance yields another InsertOperation.
 */
package DortaTra;

public class InsertOperation extends InsertStatement {

  public InsertOperation() {
    super();
    keyword = "INSERT";
  }

  public InsertOperation(SqlParser tokens) throws Exception {
    super(tokens);
    keyword = "INSERT";
  }

  @Override
  protected BaseStatement newInstance() {
    return new InsertOperation();
  }
}
