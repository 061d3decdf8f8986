package DortaTra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The values of an item: names with one or more values each ("name#i", 1-based, picks one),
 * and for an item set, the items it holds.
 */
public class RssItem extends RsbItem implements Attributes
{
  private Vector<RssItem> children = new Vector<RssItem>();
  private boolean allValues = false;
  private HashMap<String, String> namespaces = new HashMap<String, String>();

  public RssItem()
  {
    super(false);
  }

  /** Declares the namespace of a prefix that the item's names use. */
  public void addNamespace(String prefix, String uri)
  {
    namespaces.put(prefix, uri);
  }

  /** The namespaces (prefix to URI) of the item's names. */
  public HashMap<String, String> asMap()
  {
    return namespaces;
  }

  public String getNamespaceUri(String prefix)
  {
    return namespaces.get(prefix);
  }

  public Vector<RssItem> getChildren()
  {
    return children;
  }

  public boolean isItemSet()
  {
    return children.size() > 0;
  }

  public void setAllValues(boolean allValues)
  {
    this.allValues = allValues;
  }

  public String getValue(String name)
  {
    return getValue(name, true);
  }

  public String getValue(String name, boolean allItems)
  {
    int ix = name.lastIndexOf('#');
    if (ix > 0 && ix < name.length() - 1)
    {
      try
      {
        return getValueAt(name.substring(0, ix), allItems, Integer.parseInt(name.substring(ix + 1)));
      }
      catch (NumberFormatException ex) {}
    }
    return getValueAt(name, allItems, 1);
  }

  public String getValueAt(String name, boolean allItems, int i)
  {
    Vector list = getValueList(name);
    if (list != null && i >= 1 && i <= list.size())
      return (String)list.elementAt(i - 1);
    if (allItems || allValues)
      for (int c = 0; c < children.size(); c++)
      {
        String v = children.elementAt(c).getValueAt(name, false, i);
        if (v != null)
          return v;
      }
    return null;
  }

  public int countValues(String name)
  {
    Vector list = getValueList(name);
    return list == null ? 0 : list.size();
  }

  public int countOf(String name, boolean allItems)
  {
    int n = countValues(name);
    if (allItems || allValues)
      for (int c = 0; c < children.size(); c++)
        n += children.elementAt(c).countValues(name);
    return n;
  }

  public String getNameAt(int index)
  {
    for (Iterator it = getIndexMap().keySet().iterator(); it.hasNext(); )
    {
      String name = (String)it.next();
      if (((Integer)getIndexMap().get(name)).intValue() == index)
        return name;
    }
    return null;
  }

  public int getCountAt(int index)
  {
    Object v = getValueAt(index);
    return v instanceof Vector ? ((Vector)v).size() : (v == null ? 0 : 1);
  }

  public Vector<String> getValues(String name, boolean allItems)
  {
    Vector<String> values = new Vector<String>();
    for (int i = 1; i <= countOf(name, allItems); i++)
      values.add(getValueAt(name, allItems, i));
    return values;
  }

  public Vector<String> getAttributeNames(String prefix, boolean allItems)
  {
    Vector<String> names = new Vector<String>();
    for (int i = 0; i < getValues().size(); i++)
    {
      String name = getNameAt(i);
      if (name != null && (prefix == null || prefix.equals("*") || name.startsWith(isCaseSensitive() ? prefix : prefix.toLowerCase())))
        names.add(name);
    }
    if (allItems || allValues)
      for (int c = 0; c < children.size(); c++)
      {
        Vector<String> more = children.elementAt(c).getAttributeNames(prefix, false);
        for (int k = 0; k < more.size(); k++)
          if (!names.contains(more.elementAt(k)))
            names.add(more.elementAt(k));
      }
    return names;
  }

  /**
   * Sets a value; "name#" adds one more value, "name#i" sets the i-th (1-based).
   */
  public void setValue(String name, String value)
  {
    int ix = name.lastIndexOf('#');
    if (ix > 0)
    {
      String base = name.substring(0, ix);
      try
      {
        if (ix == name.length() - 1)
          addValue(base, value);
        else
          setValueAt(base, value, Integer.parseInt(name.substring(ix + 1)));
        return;
      }
      catch (NumberFormatException ex) {}
      catch (ServiceException ex) {}
    }
    super.setValue(name, value);
  }

  private void setValueAt(String name, String value, int i)
    throws ServiceException
  {
    Vector list = getValueList(name);
    int n = list == null ? 0 : list.size();
    if (i == 1 && n <= 1)
    {
      super.setValue(name, value);
      return;
    }
    Vector<String> vec = new Vector<String>();
    if (list != null)
      vec.addAll(list);
    if (vec.size() < i)
      vec.setSize(i);
    vec.setElementAt(value, i - 1);
    setObject(name, vec);
  }

  public void setValues(String name, Vector values)
  {
    setObject(name, new Vector(values));
  }

  public void clear(String name)
    throws ServiceException
  {
    if (name == null)
    {
      getIndexMap().clear();
      getValues().clear();
      children.clear();
      return;
    }
    Vector names = new Vector();
    names.add(name);
    removeValues(names);
  }
}
