package DortaTra;

import java.util.Vector;

/**
 * A scope of variables whose values are worked out when they are read or written (such as _response).
 */
public abstract class CustomVariables {
  public String scopeName;

  /** The part of the scope that a target picks. */
  public abstract CustomVariables select(String target, boolean online);

  public abstract String getValue(String name, boolean online);

  public abstract Vector listNames(String pattern, boolean content);

  public abstract void setValue(String name, String value) throws ServiceException;
}
