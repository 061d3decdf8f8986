package DortaTra;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes items as an RSS 2.0 feed: the channel elements from the header item, then one item each.
 * rss:NAME is the element NAME; other prefixes are declared on their elements.
 */
public class FeedWriter
{
  public AttributeSet header = null;

  public OutputStream stream = null;

  private boolean started = false;

  public void writeItem(ScriptContext context, AttributeSet item) throws ServiceException
  {
    start();
    write("<item>" + elements(item) + "</item>");
  }

  public void writeError(ScriptContext context, ServiceException ex) throws ServiceException
  {
    start();
    AttributeSet error = new AttributeSet();
    error.set("rsb:ecode", ex.getSource());
    error.set("rsb:emessage", ex.getMessage());
    write(elements(error));
  }

  public void finish(ScriptContext context) throws ServiceException
  {
    start();
    write("</channel></rss>");
  }

  private void start() throws ServiceException
  {
    if (!started)
    {
      started = true;
      write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>" + (header == null ? "" : elements(header)));
    }
  }

  private static String elements(AttributeSet item)
  {
    StringBuffer xml = new StringBuffer();
    for (int i = 0; i < item.names.size(); i++)
    {
      String name = (String)item.names.elementAt(i);
      String tag = name.startsWith("rss:") ? name.substring(4) : name;
      String prefix = tag.indexOf(':') > 0 ? tag.substring(0, tag.indexOf(':')) : null;
      String decl = prefix == null ? "" : " xmlns:" + prefix + "=\"" + (prefix.equals("rsb") ? "http://www.feedhub.example/ns?RsbOps/v2/"
          : prefix.equals("dc") ? "http://purl.org/dc/elements/1.1/" : "http://www.feedhub.example/ns?RsbOps/v2/anonymous/") + "\"";
      Object value = item.getEntry(name);
      Vector values = value instanceof Vector ? (Vector)value : new Vector();
      if (!(value instanceof Vector))
        values.add(value);
      for (int k = 0; k < values.size(); k++)
        xml.append("<" + tag + decl + ">" + XmlUtil.escapeXml((String)values.elementAt(k)) + "</" + tag + ">");
    }
    return xml.toString();
  }

  private void write(String text) throws ServiceException
  {
    try
    {
      stream.write(UrlUtil.toBytes(text));
      stream.flush();
    }
    catch (IOException ex)
    {
      throw new ServiceException("rsb:cache", "Failed to write the feed: " + ProcessException.messageOf(ex));
    }
  }
}
