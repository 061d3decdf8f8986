package DortaTra;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The context an operation runs in: its input item, the output row it builds and the receiver
 * of the rows it pushes. It is also the language service of the run ("language.service"),
 * handing out the named items (_input, _connection, _query ...), which nested runs share.
 */
public class ActionContext implements SessionOps
{
  private Hashtable<String, DataItem> items;
  private DataItem input;
  private DataItem output;
  private RecordCollector receiver;
  private String prefix;
  private DataItem defaults = newItem();
  private static final Pattern NS_PREFIX = Pattern.compile("<ns\\s+prefix=['\"]([^'\"]+)['\"]");

  public ActionContext(DataItem input, DataItem connection, RecordCollector receiver)
  {
    this(new Hashtable<String, DataItem>(), input, receiver, null);
    items.put("_input", input);
    if (connection != null)
      items.put("_connection", connection);
  }

  private ActionContext(Hashtable<String, DataItem> items, DataItem input, RecordCollector receiver, String prefix)
  {
    this.items = items;
    this.input = input;
    this.receiver = receiver;
    this.prefix = prefix;
    this.output = newOutput();
  }

  public DataItem getInputItem()
  {
    return input;
  }

  /** An input, or else the connection's setting of that name (siteurl, user, authscheme...), or else its default. */
  public String getInput(String name)
  {
    String value = input.getAttribute(name);
    DataItem conn = items.get("_connection");
    if (value == null && conn != null)
      value = conn.getAttribute(name);
    return value == null ? defaults.getAttribute(name) : value;
  }

  /** The i-th (0-based) value of a multi-valued input. */
  public String getInputAt(String name, int i)
  {
    return input.getAttribute(name + "#" + (i + 1));
  }

  public int getInputCount(String name)
  {
    return ((RssItemWrapper)input).getItem().countValues(name);
  }

  public DataItem getOutput()
  {
    return output;
  }

  public void setOutput(String name, String value)
  {
    if (prefix != null && name.indexOf(':') == -1)
      name = prefix + ":" + name;
    ((RssItemWrapper)output).getItem().setValue(name, value);
  }

  /** Ends the output row: hands it to the receiver and starts a new one; an empty row is not pushed. */
  public void pushOutput()
    throws ServiceException
  {
    DataItem row = output;
    output = newOutput();
    if (((RssItemWrapper)row).getItem().getIndexMap().size() > 0 && receiver != null)
      receiver.collectResult(row);
  }

  /** Ends the output row as an item with a title and a description. */
  public void pushItem(String title, String description)
    throws ServiceException
  {
    if (title != null)
      setOutput("rss:title", title);
    if (description != null)
      setOutput("rss:description", description);
    pushOutput();
  }

  public DataItem newItem()
  {
    return new RssItemWrapper(new RssItem(), true);
  }

  /** An output row: names without a prefix are also found under the operation's prefix. */
  private DataItem newOutput()
  {
    DataItem row = newItem();
    if (prefix != null)
      ((RssItemWrapper)row).getItem().getPrefixes().add(prefix);
    return row;
  }

  public void log(String message, Object detail)
  {
    DataItem conn = items.get("_connection");
    String file = conn == null ? null : conn.getAttribute("logfile");
    try {
      if (file != null && file.length() > 0)
        FileLogger.getLogger(file).log(1, message + (detail == null ? "" : ": " + detail));
    } catch (java.io.IOException e) {
    }
  }

  /** The app the run is in: its Location folder and its options, the connection item. */
  public AppConfig getConfig()
  {
    DataItem conn = items.get("_connection");
    if (conn == null)
      conn = newItem();
    return new AppConfig(conn.getAttribute("location"), conn);
  }

  public Object getService(String name)
  {
    return "language.service".equals(name) ? this : "file.service".equals(name) ? new FileService() : null;
  }

  /** Resolves a relative path against the connection's Location. */
  public String resolvePath(String path)
  {
    DataItem conn = items.get("_connection");
    String base = conn == null ? null : conn.getAttribute("location");
    if (new File(path).isAbsolute() || base == null || base.length() == 0)
      return new File(path).getAbsolutePath();
    return new File(base, path).getAbsolutePath();
  }

  /**
   * Runs an operation with an input item; each row it pushes goes to the collector, and the row it
   * leaves unpushed at its end. Inputs it lacks take the defaults of its info; outputs without
   * a prefix take the one the operation declares in its info (<ns prefix='sps' .../>).
   */
  public void invoke(Operation op, DataItem item, RecordCollector collector)
    throws ServiceException
  {
    String ns = null;
    if (op instanceof CommandInterface)
    {
      Matcher m = NS_PREFIX.matcher(((CommandInterface)op).getDescription());
      ns = m.find() ? m.group(1) : null;
    }
    ActionContext ctx = new ActionContext(items, item, collector, ns);
    InputDefaults.apply(op, ctx.defaults);
    op.execute(ctx);
    ctx.pushOutput();
  }

  /** Runs an operation with an input item; its rows are the rows of this context. */
  public void invoke(Operation op, DataItem item)
    throws ServiceException
  {
    invoke(op, item, receiver);
  }

  /** Runs an operation with an input item and returns the rows it pushes. */
  public DataItem[] query(Operation op, DataItem item)
    throws ServiceException
  {
    final Vector<DataItem> rows = new Vector<DataItem>();
    invoke(op, item, row -> rows.add(row));
    return rows.toArray(new DataItem[rows.size()]);
  }

  public DataItem getFormatter(String name)
  {
    return items.get(name);
  }

  public void setFormatter(String name, DataItem formatter)
  {
    items.put(name, formatter);
  }

  public void setProperty(String optionName, String optionValue, String scriptEngine)
    throws ServiceException
  {
    DataItem item = items.get(scriptEngine);
    if (item == null)
      throw new ServiceException("language.service", "The item [" + scriptEngine + "] does not exist.");
    item.setAttribute(optionName, optionValue);
  }

  public void writeLine(String text)
  {
    log(text, null);
  }

  /** Commands and formatted text are run by the script engine, which extends this context. */
  public String executeCommand(String text, String[] cmdOps, String[] scriptEngine)
    throws ServiceException
  {
    throw new ServiceException("language.service", "No script engine runs the command [" + text + "].");
  }

  public String executeFormatted(String text, DataItem osEx, String[] scriptEngine)
    throws ServiceException
  {
    throw new ServiceException("language.service", "No script engine runs the command [" + text + "].");
  }

  public String executeWithArgs(String text, String input, String[] scriptEngine)
    throws ServiceException
  {
    throw new ServiceException("language.service", "No script engine runs the command [" + text + "].");
  }
}
