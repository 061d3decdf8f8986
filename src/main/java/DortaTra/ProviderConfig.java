/*
 * Holds fixed connector settings and a table mapping upper-case operation keys to the classes that
 * implement them. The first static block fills settings and operationClasses and registers a
 * ConnectorExtension when the class initializes. createOperation normalizes a script name with
 * keyOf, looks its class up and has ConnectorRegistry instantiate it.
 */
package DortaTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Constant configuration shared throughout the connector.
 */
public class ProviderConfig {
  public static final boolean enableCache = false;
  public static final boolean enableBulkMode = true;
  public static final String defaultText = "";
  /**
   * Maps operation names to the classes that implement them
   */
  public static final Hashtable<String, Class> operationClasses = new Hashtable<>();
  public static final String[] pseudoColumns = null;
  public static final String[] reservedNames = null;
  public static final Hashtable<String, Class> extraClasses = null;
  /**
   * Connector-specific settings
   */
  public static final Vector<String> settings = new Vector<String>();

  static {
    // Each entry is one Name=value string.
    settings.add("PseudoColumns=Subfolder,CAMLQuery,QueryOptions,ViewId");
    settings.add("IsBulkModeSupport=true");
    settings.add("ReplicationTimeCheckColumn=Modified");
    settings.add("ReplicationSupportDeleted=false");
    // Registration happens once, during class initialization, before the operation table is
    // filled.
    ConnectorRegistry.register(new ConnectorExtension());
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTEOPERATION", SharePointOperation.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.CREATESCHEMA", SchemaGenerator.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.GETVALIDTERMS", GetValidTermsOperation.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTESELECT", GetListItems.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTEINSERT", InsertListItem.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTEUPDATE", ListUpdateFunction.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTEDELETE", SharePointDeleteOperation.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.SYSCOLUMNS", ListColumnsBuilder.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.SYSTABLES", SysTablesOperation.class);
    operationClasses.put("RSSBUS.SHAREPOINTADOOPS.EXECUTEVIEWOP", ExecuteViewOperation.class);
  }

  static {
    if (extraClasses != null) {
      ConnectorRegistry.customOperations.putAll(extraClasses);
    }
  }

  /**
   * Creates the operation a script calls by name: sharepointadoExecuteSelect is RSSBUS.SHAREPOINTADOOPS.EXECUTESELECT.
   */
  public static CommandInterface createOperation(String name) throws ServiceException {
    // An unmapped key throws ServiceException; a null name fails earlier, in keyOf.
    Class cls = operationClasses.get(keyOf(name));
    if (cls == null) {
      throw new ServiceException("operation", "The operation [" + name + "] has not been mapped.");
    }
    return ConnectorRegistry.instantiate(cls);
  }

  /**
   * The key of an operation name in operationClasses.
   */
  static String keyOf(String name) {
    // Upper-casing makes the lookup case-insensitive, and only names starting with the
    // 13-character prefix get the namespace; others, such as execute, pass through as EXECUTE and
    // match nothing in the table.
    String key = name.toUpperCase();
    if (key.startsWith("SHAREPOINTADO")) {
      key = "RSSBUS.SHAREPOINTADOOPS." + key.substring(13);
    }
    return key;
  }
}
