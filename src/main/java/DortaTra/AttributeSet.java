package DortaTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The attributes of a feed item (rss:title, rss:link, rss:guid, ...) in the order they were set.
 * A value is a String, or a Vector of Strings for a repeated element.
 */
public class AttributeSet
{
  Vector names = new Vector();

  private Hashtable entries = new Hashtable();

  public static AttributeSet copy(AttributeSet src, boolean deep)
  {
    AttributeSet copy = new AttributeSet();
    for (int i = 0; i < src.names.size(); i++)
    {
      Object value = src.getEntry((String)src.names.elementAt(i));
      copy.setEntry((String)src.names.elementAt(i), deep && value instanceof Vector ? ((Vector)value).clone() : value);
    }
    return copy;
  }

  // The first value; with ignoreCase a name that differs in case also matches.
  public String get(String name, boolean ignoreCase)
  {
    Object value = entries.get(name);
    for (int i = 0; value == null && ignoreCase && i < names.size(); i++)
      if (((String)names.elementAt(i)).equalsIgnoreCase(name))
        value = entries.get(names.elementAt(i));
    if (value instanceof Vector)
      value = ((Vector)value).isEmpty() ? null : ((Vector)value).elementAt(0);
    return (String)value;
  }

  public void set(String name, String value)
  {
    setEntry(name, value);
  }

  public Object getEntry(String name)
  {
    return entries.get(name);
  }

  public void setEntry(String name, Object value)
  {
    if (!entries.containsKey(name))
      names.addElement(name);
    entries.put(name, value);
  }
}
