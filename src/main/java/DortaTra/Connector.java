package DortaTra;

/**
 * The provider engine: makes the contexts that scripts and operations run in, all with its connection
 * item; the provider's connector makes the operations they call. Its base directory is the
 * connection's Location.
 */
public abstract class Connector implements OperationFactory {
  DataItem connection = new RssItemWrapper(new RssItem(), true);

  public String getBaseDirectory() {
    String location = this.connection.getAttribute("location");
    return location == null || location.length() == 0 ? null : location;
  }

  /**
   * @param input the input item, or null for an empty one
   * @param method the part of a table script to run, or null
   */
  public ActionContext createContext(RecordCollector receiver, DataItem input, String method) {
    return new ScriptContext(input == null ? new RssItemWrapper(new RssItem(), true) : input, this.connection, receiver, method, this);
  }

  /**
   * Gives the context's input the values of the item.
   */
  public void bindInput(ActionContext context, DataItem input) throws ServiceException {
    context.getInputItem().copyFrom(input);
  }
}
