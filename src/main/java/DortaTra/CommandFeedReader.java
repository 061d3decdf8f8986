package DortaTra;

/**
 * Reads a command's output as a feed: the command runs with the feed's input, and each row it
 * pushes becomes an item.
 */
public class CommandFeedReader implements FeedReader
{
  private CommandInterface command;

  public CommandFeedReader(CommandInterface command)
  {
    this.command = command;
  }

  public void read(ScriptContext context, boolean headerOnly) throws ServiceException
  {
    AttributeSet input = context.getInput();
    DataItem in = context.newItem();
    for (int i = 0; i < input.names.size(); i++)
      in.setAttribute((String)input.names.elementAt(i), input.get((String)input.names.elementAt(i), false));
    DataItem[] rows = context.query(command, in);
    for (int i = 0; i < rows.length && !headerOnly; i++)
    {
      AttributeSet item = new AttributeSet();
      String[] names = ((RssItemWrapper)rows[i]).getNames();
      for (int k = 0; k < names.length; k++)
        item.set(names[k], rows[i].getAttribute(names[k]));
      ((FeedHandler)context.feedHandlers.peek()).addItem(context, item);
    }
  }
}
