package DortaTra;

import java.util.Vector;

/**
 * A script item whose values a scope works out when they are read or written (such as _response).
 */
public abstract class CustomVariables implements DataItem {
  public String scopeName;

  /** The part of the scope that a target picks. */
  public abstract CustomVariables select(String target, boolean online);

  public abstract String getValue(String name, boolean online);

  public abstract Vector listNames(String pattern, boolean content);

  public abstract void setValue(String name, String value) throws ServiceException;

  public String getAttribute(String name) {
    return getValue(name, true);
  }

  public void setAttribute(String name, String value) throws ServiceException {
    setValue(name, value);
  }

  public void copyFrom(DataItem subject) throws ServiceException {
    String[] names = ((RssItemWrapper) subject).getNames();
    for (int i = 0; i < names.length; i++) setValue(names[i], subject.getAttribute(names[i]));
  }
}
