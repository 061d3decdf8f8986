/*
 * Passes the driver connection to ParameterizedStatement and adds no members of its own.
 */
package DortaTra;

class SharePointCursor extends ParameterizedStatement
{

  public SharePointCursor(DriverConnection c) throws DriverException
  {
    super(c);
  }
}
