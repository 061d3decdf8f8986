package DortaTra;

public class InsertOperation extends InsertStatement {

  public InsertOperation() {
    super();
    keyword = "INSERT";
  }

  public InsertOperation(TokenReader tokens) throws Exception {
    super(tokens);
    keyword = "INSERT";
  }

  @Override
  protected SqlNode newInstance() {
    return new InsertOperation();
  }
}
