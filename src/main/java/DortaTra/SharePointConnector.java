/*
 * Connector whose operations are all created by ProviderConfig.createOperation from the requested
 * name.
 */
package DortaTra;

public class SharePointConnector extends Connector {
  public CommandInterface createOperation(String name) throws ServiceException {
    return ProviderConfig.createOperation(name);
  }
}
