package DortaTra;

/**
 * Writes the items of a script's response as a feed.
 */
public interface FeedResponseWriter {
    void setOperation(ScriptContext context) throws ServiceException;

    void writeEntry(ScriptContext context, RssItem entry) throws ServiceException;

    void finishFeed(ScriptContext context) throws ServiceException;

    void writeError(ScriptContext context, ServiceException err) throws ServiceException;
}
