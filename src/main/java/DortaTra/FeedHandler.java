package DortaTra;

/**
 * Takes the items a feed reader reads.
 */
public interface FeedHandler
{
  void addItem(ScriptContext context, AttributeSet item) throws ServiceException;
}
