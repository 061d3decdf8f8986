package DortaTra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Stack;

/**
 * The run of a script: the named items it reads and writes (_input, _connection, _query, _update,
 * _where, global and free names, made when first used), the current item, and where its rows and
 * printed text go. Operations that rsb:call runs get a context that shares its items.
 */
public class ScriptContext extends ActionContext {
  OutputStream output;
  OutputStream copyStream;
  ScriptState state = new ScriptState();
  private String method;
  private int position = -1;
  private DataItem current;
  OperationFactory operations;
  // the input, header item, query attributes and item handler of the feeds being read (FeedCache)
  Stack feedInputs = new Stack(), feedOutputs = new Stack(), feedAttributes = new Stack(), feedHandlers = new Stack();

  /**
   * @param method the part of a table script to run (GET, POST, MERGE or DELETE); null for a procedure
   * @param operations makes the operations that rsb:call runs
   */
  public ScriptContext(DataItem input, DataItem connection, RecordCollector receiver, String method, OperationFactory operations) {
    super(input, connection, receiver);
    this.method = method;
    this.current = input;
    this.operations = operations;
  }

  /**
   * Parses a script text and runs it; the rows it pushes go to the receiver.
   */
  public void run(String script) throws ServiceException {
    run(ScriptParser.parse(script));
  }

  /**
   * Runs the script in a file.
   */
  public void runScript(String file) throws ServiceException {
    try {
      run(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    } catch (IOException ex) {
      throw new ServiceException("rsb:script", "Could not read the script " + file + ": " + ProcessException.messageOf(ex));
    }
  }

  /**
   * Runs the tags inside a tag, leaving out its else and catch parts. An error of a tag goes to the
   * rsb:catch inside that tag whose code takes it, if there is one.
   */
  void run(TagInfo node) throws ServiceException {
    for (int i = 0; i < node.children().size(); i++) {
      TagInfo tag = (TagInfo) node.children().elementAt(i);
      if (tag.handler == null || tag.name.equalsIgnoreCase("rsb:else") || tag.name.equalsIgnoreCase("rsb:catch")) continue;
      try {
        tag.handler.execute(this);
      } catch (ServiceException ex) {
        TagInfo handler = findCatch(tag, ex);
        if (handler == null) throw ex;
        run(handler);
      }
    }
  }

  private static TagInfo findCatch(TagInfo tag, ServiceException ex) {
    if (ex instanceof LoopContinueException || ex instanceof BreakSignal || ex instanceof ExitSignal) return null;
    for (int i = 0; i < tag.children().size(); i++) {
      TagInfo c = (TagInfo) tag.children().elementAt(i);
      String code = c.getAttribute("code");
      if (c.name.equalsIgnoreCase("rsb:catch") && (code == null || code.equals("*") || code.equalsIgnoreCase(ex.getSource()))) return c;
    }
    return null;
  }

  boolean isMethod(String name) {
    return name.equalsIgnoreCase(this.method);
  }

  /**
   * Returns the named item, made empty the first time it is used.
   */
  public DataItem getItem(String name) {
    DataItem item = getFormatter(name);
    if (item == null) {
      item = newItem();
      setFormatter(name, item);
    }
    return item;
  }

  /**
   * Drops the named item: a later use finds it empty.
   */
  public void removeItem(String name) {
    setFormatter(name, newItem());
  }

  public DataItem getCurrentItem() {
    return this.current;
  }

  /**
   * Makes the item the one that unqualified names read and write; returns the one before.
   */
  DataItem setCurrentItem(DataItem item) {
    DataItem old = this.current;
    this.current = item;
    return old;
  }

  /**
   * Pushes a copy of the item as a row.
   */
  void push(DataItem item) throws ServiceException {
    getOutput().copyFrom(item);
    pushOutput();
  }

  /**
   * Copies the attributes of one item to another, all values of each. Names that begin with the
   * prefix from get the prefix to instead; with only, the other names are left out.
   */
  static void copyAttributes(DataItem src, DataItem dst, String from, String to, boolean only) throws ServiceException {
    RssItemWrapper w = (RssItemWrapper) src;
    String[] names = w.getNames();
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      if (name.startsWith(from)) name = to + name.substring(from.length());
      else if (only) continue;
      int count = w.countOf(names[i]);
      for (int k = 0; k < count; k++) {
        dst.setAttribute(count > 1 ? name + "#" + (k + 1) : name, w.getValueAt(names[i], k));
      }
    }
  }

  public void reset() {
    this.position = -1;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  int getPosition() {
    return this.position;
  }

  public OutputStream getOutputStream() {
    return this.output;
  }

  /** The item the page runs with: the root item of the feed it writes. */
  public RssItem getRootItem() {
    return ((RssItemWrapper) getInputItem()).getItem();
  }

  public void pushInput(AttributeSet input) {
    feedInputs.push(input);
  }

  public void pushOutput(AttributeSet header) {
    feedOutputs.push(header);
  }

  public void pushAttributes(AttributeSet attributes) {
    feedAttributes.push(attributes);
  }

  public void pushHandler(FeedHandler handler) {
    feedHandlers.push(handler);
  }

  public void popInput() {
    feedInputs.pop();
  }

  public void popOutput() {
    feedOutputs.pop();
  }

  public void popAttributes() {
    feedAttributes.pop();
  }

  public void popHandler() {
    feedHandlers.pop();
  }

  public AttributeSet getInput() {
    return feedInputs.isEmpty() ? new AttributeSet() : (AttributeSet) feedInputs.peek();
  }

  public AttributeSet getQueryAttributes() {
    return feedAttributes.isEmpty() ? new AttributeSet() : (AttributeSet) feedAttributes.peek();
  }
}
