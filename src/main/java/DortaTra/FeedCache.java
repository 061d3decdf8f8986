/*
 * Reads a feed through a FeedReader, collecting each item it reports into an in-memory list whose
 * element 0 is the feed header, and can save that list to a cache file or reload it from one. The
 * object pushes itself as the handler on the ScriptContext, so the reader calls addItem for each
 * item while update or loadCacheFile has it pushed. mode selects the path: update reads live and
 * writes the cache, read only loads the cache, and merge reads live, keeps only items the cache
 * has not seen and writes the enlarged cache back.
 */
package DortaTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

public class FeedCache implements FeedHandler
{
  /**
   * Compared with cacheSource in loadCacheFile; only this value makes it open the cache file.
   */
  public static int CACHE_FILE = 1;

  public static int MODE_UPDATE = 1;

  public static int MODE_READ = 2;

  /**
   * Merge reads live items, then drops those whose guid, or link when useLinks is set, already
   * appears in the cache file.
   */
  public static int MODE_MERGE = 0;

  /**
   * With this source loadCacheFile only sets the current URL and loads nothing.
   */
  public static int SOURCE_DEFAULT = 0;

  /**
   * Set by loadCacheFile to the cache file's last-modified time as GMT text; stays null until a
   * cache file is found.
   */
  public String cachedDate = null;

  public String cacheFile = null;

  public int cacheSource = SOURCE_DEFAULT;

  public boolean useLinks = false;

  /**
   * Element 0 is the header once update or loadCacheFile has run; feed items follow from index 1.
   */
  private Vector items = new Vector();

  public int mode = MODE_UPDATE;

  public AttributeSet feedRoot = null;

  /**
   * In merge mode holds the freshly read list, header first, while items is rebuilt from the
   * unseen ones.
   */
  private Vector originalItems = new Vector();

  private FeedReader reader = null;

  public int counter = 0;

  /**
   * Passed to FeedUtil.setCurrentUrl while the cache loads; the command-based constructor leaves
   * it empty.
   */
  private String cacheKey = "";

  /**
   * When true, update pushes no attribute frame and the cache key gets the context's query
   * attributes appended.
   */
  public boolean skipCacheAttr = false;

  /**
   * Writes items[0] as the feed header and items 1 onward as entries. A null or empty list returns
   * before the file-name check, so nothing is written and no error is raised.
   */
  public static void writeCacheFile(ScriptContext context, Vector items, String fileName)
      throws ServiceException
  {
    if (items == null || items.size() == 0)
      return;
    if (fileName == null)
      throw new ServiceException("rsb:cache",
          "A file name should be specified to use feed caching.");
    AttributeSet data = (AttributeSet)items.elementAt(0);
    OutputStream fs = null;
    FeedWriter writer = null;
    try
    {
      // Stamps the header in place, so the caller's element 0 keeps the rsb:cached_date attribute
      // afterwards.
      data.set("rsb:cached_date", new Date().toGMTString());
      fs = new FileOutputStream(fileName);
      writer = new FeedWriter();
      writer.header = data;
      writer.stream = fs;
      for (int i = 1; i < items.size(); i++)
      {
        writer.writeItem(null, (AttributeSet)items.elementAt(i));
      }
    }
    catch (IOException ex)
    {
      // Open or write failures surface as ServiceException; if the open fails, writer and fs are
      // both null and finally does nothing.
      throw new ServiceException(
          "rsb:cache",
          "Failed to cache the feed due to the following error. "
              + ProcessException.messageOf(ex));
    }
    catch (ServiceException ex)
    {
      // The error is written into the cache file instead of being thrown.
      if (writer != null)
      {
        // Entries after the failing one are not written; if the exception comes before the writer
        // exists, nothing is written and it is still not rethrown.
        writer.writeError(null, ex);
      }
    }
    finally
    {
      if (writer != null)
      {
        // finish runs whenever a writer exists, even after an error, and before the stream is
        // closed; close failures are ignored.
        writer.finish(null);
      }
      if (fs != null)
      {
        try
        {
          fs.close();
        }
        catch(Exception e)
        {
        }
      }
    }

  }

  /**
   * cacheKey is the user name here and the method name in the next constructor.
   */
  public FeedCache(String url, String username) throws ServiceException
  {
    cacheKey = username;
    reader = FeedUtil.createReader(url, username);
  }

  public FeedCache(ScriptContext context, String url, String method)
      throws ServiceException
  {
    cacheKey = method;
    reader = FeedUtil.createContextReader(context, url, method);
  }

  public FeedCache(ScriptContext context, String table,
      CommandInterface cmd) throws ServiceException
  {
    reader = new CommandFeedReader(cmd);
  }

  // Check if two items are the same, by guid or, if allowed, by link.
  private boolean isSameItem(AttributeSet item1, AttributeSet item2,
      boolean checkLink)
  {
    String guid1 = item1.get("rss:guid", false);
    String guid2 = item2.get("rss:guid", false);
    String link1 = item1.get("rss:link", false);
    String link2 = item2.get("rss:link", false);

    if (guid1 != null && guid2 != null)
    {
      return guid1.equals(guid2);
    }
    else if (link1 != null && link2 != null && checkLink)
    {
      return link1.equals(link2);
    }
    return false;

  }

  public void addItem(ScriptContext context, AttributeSet item)
      throws ServiceException
  {
    // Stores the result of AttributeSet.copy rather than the instance the reader passes in.
    item = AttributeSet.copy(item, false);
    items.addElement(item);
  }

  public Vector getItems()
  {
    return items;
  }

  public void refresh(ScriptContext context) throws ServiceException
  {
    update(context, new AttributeSet());
  }

  public void update(ScriptContext context, AttributeSet header) throws ServiceException
  {
    // Update and merge both read live first; header is pushed as the output frame to receive
    // feed-level attributes and is inserted at index 0 once reading ends.
    if (mode == MODE_MERGE || mode == MODE_UPDATE)
    {
      context.pushInput(new AttributeSet());
      context.pushOutput(header);
      try
      {
        // The matching pop below tests the same flag, so skipCacheAttr must not change while read
        // runs.
        if (!skipCacheAttr)
          context.pushAttributes(new AttributeSet());
        context.pushHandler(this);
        reader.read(context, false);
        items.insertElementAt(header, 0);
      }
      finally
      {
        // Each frame pushed above is popped even when read throws, keeping the context stacks
        // balanced.
        context.popInput();
        context.popOutput();
        context.popHandler();
        if (!skipCacheAttr)
          context.popAttributes();
      }
    }
    else if (mode == MODE_READ)
    {
      loadCacheFile(context);
    }

    Vector newitems = null;
    if (mode == MODE_MERGE)
    {
      // The cache is loaded into a fresh items list, moved to newitems, and items then restarts
      // with only the live header.
      originalItems = items;
      items = new Vector();
      loadCacheFile(context);
      newitems = items;
      items = new Vector();
      items.insertElementAt(originalItems.elementAt(0), 0);
      AttributeSet attr = new AttributeSet();
      attr.set("rss:treatas", "");
      // Replaces the cached header with a marker header holding an empty rss:treatas; with no
      // cache file loaded the list is empty and only the marker is inserted.
      if (newitems.size() > 0)
        newitems.remove(0);
      newitems.insertElementAt(attr, 0);

      for (int i = 1; i < originalItems.size(); i++)

      {
        boolean contains = false;
        AttributeSet item = (AttributeSet)originalItems.elementAt(i);
        // The search starts at the same index in the cache and the backward loop then covers i-1
        // down to 1, so each cached entry is checked. Example: i=3 with five cached elements
        // checks 3, 4, then 2, 1.
        for (int j = i; j < newitems.size(); j++)
        {
          if (isSameItem(item, (AttributeSet)newitems
              .elementAt(j), useLinks))
          {
            contains = true;
            break;
          }
        }
        if (!contains)
        {
          // The clamp keeps j inside a shorter cache: with two elements and i=3 only index 1 is
          // checked.
          for (int j = Math.min(i - 1, newitems.size() - 1); j >= 1; j--)
          {
            if (isSameItem(item, (AttributeSet)newitems
                .elementAt(j), useLinks))
            {
              contains = true;
              break;
            }
          }

        }

        if (!contains)
        {
          // Unseen items go to the output list, and a key-only entry is appended to the cache so
          // later merges treat them as seen; an item with neither a guid nor a usable link is
          // output but never remembered.
          items.add(item);
          AttributeSet entry = new AttributeSet();
          boolean isUsable = false;
          if (item.getEntry("rss:guid") != null)
          {
            isUsable = true;
            entry.setEntry("rss:guid", item
                .getEntry("rss:guid"));
          }
          if (item.getEntry("rss:link") != null && useLinks)
          {
            isUsable = true;
            entry.setEntry("rss:link", item
                .getEntry("rss:link"));
          }
          if (isUsable)
            newitems.add(entry);
        }
      }

    }

    // Read mode never writes; merge writes the cache list (marker header plus keys), not the
    // output items.
    if (cacheFile != null)
    {
      if (mode == MODE_UPDATE)
      {
        writeCacheFile(context, items, cacheFile);
      }
      else if (mode == MODE_MERGE)
      {
        writeCacheFile(context, newitems, cacheFile);
      }
    }
  }

  /**
   * Example: base "feed" with query string "a=1" gives "feed?a=1"; an empty query string leaves
   * the base unchanged.
   */
  private String addQueryString(String baseUrl, AttributeSet attrs)
  {
    String url = baseUrl;
    String qs = FeedUtil.toQueryString(attrs);
    if (!qs.equals(""))
      url = url + "?" + qs;
    return url;
  }

  public AttributeSet getItem(int index)
  {
    try
    {
      // Out-of-range indexes are caught and give null; index 0 is the header.
      return (AttributeSet)items.elementAt(index);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public int getItemCount()
  {
    return items.size();
  }

  private void loadCacheFile(ScriptContext context)
      throws ServiceException
  {
    // With skipCacheAttr the context's query attributes are appended to the key through
    // addQueryString; otherwise the bare key is used.
    if (skipCacheAttr)
      FeedUtil.setCurrentUrl(addQueryString(cacheKey, context.getQueryAttributes()));
    else
      FeedUtil.setCurrentUrl(cacheKey);
    // Only CACHE_FILE reads anything; a missing file leaves items and cachedDate untouched.
    if (cacheSource == CACHE_FILE)
    {
      if (cacheFile == null)
        throw new ServiceException("rsb:cache",
            "A file name should be specified to use feed caching.");
      File fc = new File(cacheFile);
      if (fc.exists())
      {
        cachedDate = new Date(fc.lastModified())
            .toGMTString();
        try
        {
          AttributeSet attr = context.getInput();
          AttributeSet header = new AttributeSet();
          context.pushOutput(header);
          // The current input is pushed again so the reader sees the same input set, and this
          // object receives each cached item through addItem.
          context.pushInput(attr);
          context.pushHandler(this);
          String url = cacheFile;
          if (url.indexOf("://") == -1)
            url = "file://" + url;
          UrlFeedReader r = new UrlFeedReader(url);
          r.read(context, false);
          // Header goes to index 0 to match the layout update produces.
          items.add(0, header);
        }
        finally
        {
          context.popHandler();
          context.popOutput();
          context.popInput();
        }
      }
    }

  }
}
