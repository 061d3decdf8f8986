package DortaTra;

/**
 * Reads a feed: its header into the item the context pushed as output, each item to the pushed
 * handler (none with headerOnly).
 */
public interface FeedReader
{
  void read(ScriptContext context, boolean headerOnly) throws ServiceException;
}
