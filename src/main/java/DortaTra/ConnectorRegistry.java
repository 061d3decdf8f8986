package DortaTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The connectors loaded in this process and the custom operations they add, by name.
 */
public class ConnectorRegistry {
  static final Vector<ConnectorExtension> connectors = new Vector<ConnectorExtension>();
  static final Hashtable<String, Class> customOperations = new Hashtable<String, Class>();

  public static void register(ConnectorExtension connector) {
    if (!connectors.contains(connector)) {
      connectors.add(connector);
    }
  }

  static CommandInterface instantiate(Class cls) throws ServiceException {
    try {
      return (CommandInterface) cls.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException ex) {
      throw new ServiceException("operation", "Could not create the operation " + cls.getName(), ex);
    }
  }
}
