package DortaTra;

/**
 * A named set of values that operations read and write; RssItemWrapper implements it.
 */
public interface DataItem
{
  String getAttribute(String name);

  String[] getNames();

  void setAttribute(String name, String value)
    throws ServiceException;

  void clearNamed(String name)
    throws ServiceException;

  void addNamespace(String prefix, String uri);

  void copyFrom(DataItem subject)
    throws ServiceException;
}
