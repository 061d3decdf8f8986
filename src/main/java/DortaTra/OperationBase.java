package DortaTra;

import java.util.Vector;

/**
 * Base of the ADO operations: the context, a copy of the input for the operations they call,
 * and the rows those operations return.
 */
public abstract class OperationBase
{
  protected ActionContext context;
  protected DataItem params;
  protected Vector results = new Vector();

  public void prepare(ActionContext ctx)
    throws ServiceException
  {
    context = ctx;
    params = ctx.newItem();
    params.copyFrom(ctx.getInputItem());
    results.clear();
  }

  /**
   * Runs the custom operation registered under the name, if any, with the rows going to the collector.
   */
  public boolean handleCustomOperation(String name, RecordCollector collector)
    throws ServiceException
  {
    Class cls = ConnectorRegistry.customOperations.get(name);
    if (cls == null)
      return false;
    context.invoke(ConnectorRegistry.instantiate(cls), params, collector);
    return true;
  }

  /** Writes the collected rows out as the rows of this operation. */
  public void outputResults(Vector rows)
    throws ServiceException
  {
    for (int i = 0; i < rows.size(); i++)
    {
      ((RssItemWrapper)context.getOutput()).getItem().merge((RssItem)rows.elementAt(i));
      context.pushOutput();
    }
  }
}
