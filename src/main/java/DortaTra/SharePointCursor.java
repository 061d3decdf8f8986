package DortaTra;

class SharePointCursor extends ParameterizedStatement
{

  public SharePointCursor(StatementExecutor c) throws DriverException
  {
    super(c);
  }
}
