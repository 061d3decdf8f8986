package DortaTra;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an RSS 2.0 or Atom feed from an http(s):// URL (through the HTTP client) or a file:// URL.
 * Elements become attributes named rss:NAME, or PREFIX:NAME; an Atom link gives its href.
 */
public class UrlFeedReader implements FeedReader
{
  private String url;

  String user = "";

  String password = "";

  String method = "GET";

  public UrlFeedReader(String url)
  {
    this.url = url;
  }

  public void read(ScriptContext context, boolean headerOnly) throws ServiceException
  {
    Element root;
    try
    {
      byte[] data;
      if (url.startsWith("file://"))
        data = Files.readAllBytes(Paths.get(url.substring(7)));
      else
      {
        HttpClientBase http = new HttpClientBase(null, null);
        http.setUser(user);
        http.setPassword(password);
        http.setHttpMethod(method);
        http.setUrl(url);
        http.runAction(4);
        data = http.getResponseBody();
      }
      root = XmlUtil.documentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
    }
    catch (Exception ex)
    {
      throw new ServiceException("rsb:feed", "Could not read the feed " + url + ": " + ProcessException.messageOf(ex));
    }
    // RSS: the channel holds its elements and the items; Atom: the feed holds them and the entries
    Node channel = root.getNodeName().equals("rss") ? root.getElementsByTagName("channel").item(0) : root;
    for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element))
        continue;
      if (!n.getNodeName().equals("item") && !n.getNodeName().equals("entry"))
        addValue((AttributeSet)context.feedOutputs.peek(), (Element)n);
      else if (!headerOnly)
      {
        AttributeSet item = new AttributeSet();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
          if (c instanceof Element)
            addValue(item, (Element)c);
        ((FeedHandler)context.feedHandlers.peek()).addItem(context, item);
      }
    }
  }

  private static void addValue(AttributeSet item, Element e)
  {
    String name = e.getNodeName().indexOf(':') > 0 ? e.getNodeName() : "rss:" + e.getNodeName();
    String value = e.hasAttribute("href") ? e.getAttribute("href") : e.getTextContent();
    Object old = item.getEntry(name);
    if (old == null)
      item.set(name, value);
    else
    {
      Vector values = old instanceof Vector ? (Vector)old : new Vector();
      if (values.isEmpty())
        values.add(old);
      values.add(value);
      item.setEntry(name, values);
    }
  }
}
