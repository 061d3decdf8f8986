package DortaTra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Makes the readers of feed URLs and builds their query strings.
 */
public class FeedUtil
{
  // the URL whose feed is being cached
  static String currentUrl = null;

  public static FeedReader createReader(String url, String user)
  {
    UrlFeedReader reader = new UrlFeedReader(url);
    reader.user = user;
    return reader;
  }

  // a reader with the given HTTP method and the user and password of the run's input or connection
  public static FeedReader createContextReader(ScriptContext context, String url, String method)
  {
    UrlFeedReader reader = new UrlFeedReader(url);
    reader.method = method;
    reader.user = context.getInput("user");
    reader.password = context.getInput("password");
    return reader;
  }

  public static String toQueryString(AttributeSet attrs)
  {
    StringBuffer qs = new StringBuffer();
    for (int i = 0; i < attrs.names.size(); i++)
    {
      String name = (String)attrs.names.elementAt(i);
      qs.append(qs.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8));
      qs.append("=").append(URLEncoder.encode(PlatformSupport.valueOrDefault(attrs.get(name, false), ""), StandardCharsets.UTF_8));
    }
    return qs.toString();
  }

  public static void setCurrentUrl(String url)
  {
    currentUrl = url;
  }
}
