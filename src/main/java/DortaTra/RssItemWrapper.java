/*
 * Adapts an RssItem to the DataItem interface. Most write methods first check the writable flag,
 * throwing ReadOnlyException when it is false, and add the configured prefix to bare names. The
 * name-based reads getValue, getValueAt, countOf and getNamesFor pass the allItems flag on to the
 * item. toString renders every name and value as an HTML table through those same reads.
 */
package DortaTra;

import java.util.HashMap;
import java.util.Vector;

public class RssItemWrapper
  implements DataItem
{
  /**
   * This prefix is added to names that contain no colon; while it is null, names pass through
   * unchanged.
   */
  private String prefix = null;
  private RssItem item;
  private boolean writable = false;
  /**
   * getValue, getValueAt, countOf and getNamesFor pass this flag to the item.
   */
  private boolean allItems = true;
  
  public RssItemWrapper(RssItem item)
  {
    this.item = item;
  }
  
  public RssItemWrapper(RssItem item, boolean writable)
  {
    this.item = item;
    this.writable = writable;
  }
  
  public void setAllItems(boolean allItems)
  {
    this.allItems = allItems;
  }
  
  public void setPrefixedValue(String name, String value)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    // A bare name gets the prefix, so with prefix "rss" the name "title" becomes "rss:title",
    // while "dc:title" is kept as it is.
    if ((name.indexOf(':') == -1) && (prefix != null)) {
      name = prefix + ":" + name;
    }
    item.addValue(name, value);
  }
  
  public void setVector(String name, Vector values)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    if ((name.indexOf(":") == -1) && (prefix != null)) {
      name = prefix + ":" + name;
    }
    item.setValues(name, values);
  }
  
  public void clear()
    throws ServiceException
  {
    // Delegates with a null name and is still subject to the writable check.
    clearNamed(null);
  }
  
  public void addNamespace(String prefix, String uri)
  {
    item.addNamespace(prefix, uri);
  }

  public void clearNamed(String name)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    item.clear(name);
  }
  
  public void copyFrom(DataItem subject)
    throws ServiceException
  {
    RssItem srcItem = null;
    if (!writable) {
      throw new ReadOnlyException();
    }
    if ((subject instanceof RssItemWrapper))
    {
      srcItem = ((RssItemWrapper)subject).getItem();
      // XOR is true when exactly one side is an item set, so either both must be item sets or
      // neither.
      if ((item.isItemSet() ^ srcItem.isItemSet())) {
        throw new ServiceException("rsb:item", "You can only copy from similar items.");
      }
      if (srcItem.isItemSet())
      {
        item.setIndexMap(srcItem.getIndexMap());
        item.setValues(srcItem.getValues());
        Vector<RssItem> targetValues = item.getChildren();
        Vector<RssItem> srcValues = srcItem.getChildren();
        // srcValues.size() is re-read on each pass, so appending a vector to itself would never
        // end; the identity check skips that case.
        if (targetValues != srcValues) {
          for (int i = 0; i < srcValues.size(); i++) {
            targetValues.add(srcValues.elementAt(i));
          }
        }
      }
      else
      {
        // Items that are not sets are merged instead of having their maps and children copied.
        item.merge(srcItem);
      }
    }
    else
    {
      throw new ServiceException("rsb:item", "The item specified to copy the values from is not a ScriptVendor item.");
    }
  }
  
  public int countValues(String name)
    throws ServiceException
  {
    return item.countValues(name);
  }
  
  public String getValue(String name)
    throws ServiceException
  {
    return item.getValue(name, allItems);
  }
  
  public String getValueAt(String name, int i)
    throws ServiceException
  {
    // The wrapper's index is 0-based and the item's is 1-based, so i = 0 asks the item for value
    // 1.
    return item.getValueAt(name, allItems, i + 1);
  }
  
  public String getNameAt(int index)
    throws ServiceException
  {
    return item.getNameAt(index);
  }
  
  public String getValueIndexed(int nameIndex, int valueIndex)
    throws ServiceException
  {
    return item.getString(nameIndex, valueIndex);
  }
  
  public int countOf(String name)
    throws ServiceException
  {
    return item.countOf(name, allItems);
  }
  
  public int getCountAt(int index)
    throws ServiceException
  {
    return item.getCountAt(index);
  }
  
  public RssItem getItem()
  {
    return item;
  }
  
  public String getAttribute(String name)
  {
    return item.getValue(name);
  }
  
  public boolean isWritable()
  {
    return writable;
  }
  
  public String[] getNames()
  {
    return getNamesFor(null);
  }
  
  public String[] getNamesFor(String name)
  {
    Vector<String> nameList = item.getAttributeNames(name, allItems);
    String[] names = new String[nameList.size()];
    for (int i = 0; i < nameList.size(); i++) {
      names[i] = nameList.elementAt(i);
    }
    return names;
  }
  
  public void setValue(String name, String value)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    if ((name.indexOf(':') == -1) && (prefix != null)) {
      name = prefix + ":" + name;
    }
    item.setValue(name, value);
  }
  
  public void setValueAt(String name, String value, int i)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    if ((name.indexOf(':') == -1) && (prefix != null)) {
      name = prefix + ":" + name;
    }
    // In an item set the index is ignored and the value is added. Otherwise i = 2 writes
    // "title#3", or "rss:title#3" when the prefix is rss.
    if (item.isItemSet()) {
      item.addValue(name, value);
    } else {
      item.setValue(name + "#" + (i + 1), value);
    }
  }
  
  public void setPrefix(String prefix)
  {
    // A null prefix is ignored, so once a prefix is set this method cannot clear it.
    if (prefix != null) {
      this.prefix = prefix;
    }
  }
  
  public void setItem(RssItem item)
  {
    // The wrapped item is replaced without a writable check, and the flags and prefix stay as they
    // were.
    this.item = item;
  }
  
  public void setAttribute(String key, String value)
    throws ServiceException
  {
    if (!writable) {
      throw new ReadOnlyException();
    }
    // Unlike setValue, this method does not add the prefix to the key.
    item.setValue(key, value);
  }
  
  public void setWritable(boolean writable)
  {
    this.writable = writable;
  }
  
  public String toString()
  {
    String table = "<table>";
    String[] names = getNames();
    for (int i = 0; i < names.length; i++) {
      try
      {
        // A name with several values gets "#n" suffixes starting at 1, so two values of "a" give
        // rows "a#1" and "a#2"; a single value keeps the bare name.
        int count = countOf(names[i]);
        for (int j = 0; j < count; j++)
        {
          String name = names[i];
          if (count > 1) {
            name = name + "#" + (j + 1);
          }
          String value = getValueAt(names[i], j);
          table = table + "<tr>";
          table = table + "<td>" + name + "</td>";
          table = table + "<td>" + value + "</td>";
          table = table + "</tr>";
        }
      }
      catch (Exception ex) {}
    }
    table = table + "</table>";
    return table;
  }
  
  public void setAllValues(boolean allValues)
  {
    item.setAllValues(allValues);
  }
  
  public boolean isItemSet()
  {
    return item.isItemSet();
  }
  
  public HashMap getMap()
    throws ServiceException
  {
    // The map and vector accessors pass straight to the item, and their setters do not check
    // writable.
    return item.getIndexMap();
  }
  
  public void setMap(HashMap map)
    throws ServiceException
  {
    item.setIndexMap(map);
  }
  
  public Vector getVector()
    throws ServiceException
  {
    return item.getValues();
  }
  
  public void setVectorValues(Vector vector)
    throws ServiceException
  {
    item.setValues(vector);
  }
}
