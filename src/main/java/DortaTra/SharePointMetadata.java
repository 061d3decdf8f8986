/*
 * Supplies static metadata for a data driver: a sorted result set describing its connection
 * properties, a lookup for supported feature names, and the list of filter operators. The property
 * table is built from a flat list of strings, six per property in column order, handed to
 * ResultSetFactory and then sorted in place by category and name. The feature and operator tables
 * are built on first use and kept in static fields, so later calls reuse the same data.
 */
package DortaTra;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class SharePointMetadata
{
  /**
   * Builds a new result set on each call; its rows come back ordered by Category, then by name,
   * with rows whose Category is empty ahead of all named categories.
   */
  public static ResultSet getConnectionProperties()
  {
    // This column order fixes the order in which each property's six strings are added below:
    // name, description, type, accepted values, default, category.
    ColumnDefinition[] fields = new ColumnDefinition[6];
    fields[0] = new ColumnDefinition("NAME", 255, java.sql.Types.VARCHAR);
    fields[1] = new ColumnDefinition("DESCRIPTION", 2000, java.sql.Types.VARCHAR);
    fields[2] = new ColumnDefinition("TYPE", 255, java.sql.Types.VARCHAR);
    fields[3] = new ColumnDefinition("VALUES", 2000, java.sql.Types.VARCHAR);
    fields[4] = new ColumnDefinition("DEFAULT", 2000, java.sql.Types.VARCHAR);
    fields[5] = new ColumnDefinition("Category", 255, java.sql.Types.VARCHAR);
    // Each property adds exactly six strings, keeping the flat list aligned with the six fields.
    List rows = new ArrayList();
    // Row
    rows.add("Auth Cookie");
    // An empty string in VALUES means no fixed choice list, and an empty DEFAULT means no default
    // is listed.
    rows.add("The cookie to use for authenticating to the online SharePoint server.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Authentication");
    // Row
    rows.add("Auth Scheme");                 
    rows.add("The scheme used for authentication. Accepted entries are NTLM, BASIC, DIGEST, FORMS, NONE, NEGOTIATE, and KERBEROSDELEGATION.");
    rows.add("String");
    // VALUES holds the accepted choices as one comma-separated string with no spaces; the default
    // NTLM is one of them.
    rows.add("NTLM,BASIC,DIGEST,FORMS,NONE,NEGOTIATE,KERBEROSDELEGATION");
    rows.add("NTLM");
    rows.add("Authentication");
    // Row
    rows.add("Auto Cache");
    rows.add("The AutoCache property controls automatic caching of data.");
    // Boolean properties leave VALUES empty and give the default as text; case varies across rows
    // (false here, True elsewhere) and the strings are stored exactly as written.
    rows.add("Boolean");
    rows.add("");
    rows.add("false");
    rows.add("Caching");
    // Row
    rows.add("Cache Connection");
    rows.add("The connection string for the cache database.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Caching");
    // Row
    rows.add("Cache Driver");
    rows.add("The database driver to be used to cache data.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Caching");
    // Row
    rows.add("Cache Location");
    rows.add("Specifies the path to the cache when caching to a file.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Caching");
    // Row
    rows.add("Cache Metadata");
    rows.add("Whether or not to cache the table metadata. The cache will be stored in memory unless CacheConnection or CacheLocation are set.");
    rows.add("Boolean");
    rows.add("");
    rows.add("false");
    rows.add("Caching");
    // Row
    rows.add("Calculated Data Type");
    rows.add("The data type to be used for calculated fields.");
    rows.add("String");
    // Empty Category: in the sort below "" compares less than any non-empty string, so this row is
    // placed among the uncategorised rows ahead of Authentication.
    rows.add("Boolean,Date,DateTime,Double,Integer,String");
    rows.add("");
    rows.add("");
    // Row
    rows.add("Continue On Error");
    rows.add("Indicates whether or not to continue updating items in a batch after an error.");
    rows.add("Boolean");
    rows.add("");
    rows.add("True");
    rows.add("");
    // Row
    rows.add("Create ID Columns");
    rows.add("Indicates whether or not to create supplemental ID columns for SharePoint columns that use values from information stored in other Lists.");
    rows.add("Boolean");
    rows.add("");
    rows.add("True");
    rows.add("");
    // Row
    rows.add("Firewall Password");
    rows.add("A password, if authentication is required to connect through a firewall.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Firewall");
    // Row
    rows.add("Firewall Port");
    // Port numbers are typed String here, not numeric.
    rows.add("The TCP port for the firewall FirewallServer -- see the description of the FirewallServer option for details.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Firewall");
    // Row
    rows.add("Firewall Server");
    rows.add("Specify a firewall name or IP address to authenticate requested connections, if necessary.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Firewall");
    // Row
    rows.add("Firewall Type");
    rows.add("The type of firewall to connect through.");
    rows.add("String");
    // The default NONE is the first of the listed choices.
    rows.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    rows.add("NONE");
    rows.add("Firewall");
    // Row
    rows.add("Firewall User");
    rows.add("The user name to authenticate with the firewall.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Firewall");
    // Row
    rows.add("Folder Option");
    rows.add("An option to determine how to display folders in results. Enter either FilesOnly, FilesAndFolders, Recursive, or RecursiveAll.");
    rows.add("String");
    rows.add("FilesOnly,FilesAndFolders,Recursive,RecursiveAll");
    // The default RecursiveAll is the last listed choice, not the first.
    rows.add("RecursiveAll");
    rows.add("");
    // Row
    rows.add("Kerberos KDC");
    rows.add("The Kerberos Key Distribution Center (KDC) service used to authenticate the user.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Kerberos");
    // Row
    rows.add("Kerberos Realm");
    rows.add("The Kerberos Realm used to authenticate the user with.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Kerberos");
    // Row
    rows.add("Kerberos SPN");
    rows.add("The Service Principal Name for the Kerberos Domain Controller.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Kerberos");
    // Row
    rows.add("Location");
    rows.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Schema");
    // Row
    rows.add("Logfile");
    rows.add("A path to the log file.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Logging");

    // Row
    rows.add("Max Log File Size");
    // Description text is returned verbatim; nothing here checks the size format it mentions.
    rows.add("A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Logging");
    // Row
    rows.add("Offline");
    rows.add("Use offline mode to get the data from the cache instead of the live source.");
    rows.add("Boolean");
    rows.add("");
    rows.add("false");
    rows.add("Caching");
    // Row
    rows.add("Other");
    rows.add("The other parameters necessary to connect to a data source, such as username and password, when applicable.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("");
    // Row
    rows.add("Page Size");
    rows.add("The number of results to return per page of data retrieved from SharePoint.");
    rows.add("String");
    rows.add("");
    // The default 1000 is kept as a string, matching the String type given for this property.
    rows.add("1000");
    rows.add("");
    // Row
    rows.add("Password");
    rows.add("The password used to authenticate the user.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Authentication");
    // Row
    rows.add("Proxy Auth Scheme");
    rows.add("The proxy server authorization scheme (default: BASIC).");
    rows.add("String");
    // Choices are listed but the DEFAULT column is left empty, as it is for Proxy SSL Type.
    rows.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Proxy Auto Detect");
    rows.add("This indicates whether to use the default system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.");
    rows.add("Boolean");
    rows.add("");
    rows.add("True");
    rows.add("Proxy");
    // Row
    rows.add("Proxy Password");
    rows.add("A password, if authenticating with a proxy server.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Proxy Port");
    rows.add("The TCP port for the proxy ProxyServer (default: 80).");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Proxy Server");
    rows.add("If a proxy server is given, then the HTTP request is sent to the proxy instead of the specified server.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Proxy SSL Type");
    rows.add("The SSL type to use when connecting to the proxy server (default: AUTO).");
    rows.add("String");
    rows.add("AUTO,ALWAYS,NEVER,TUNNEL");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Proxy User");
    rows.add("A user name, if authentication is to be used for the proxy.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Proxy");
    // Row
    rows.add("Pseudo Columns");
    rows.add("Indicates whether or not to include pseudo columns as columns to the table.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("");
    // Row
    rows.add("Query Cache");
    rows.add("The time duration, in seconds, for which the in-memory cached data is reused.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Caching");
    // Row
    rows.add("Readonly");
    rows.add("You can use this property to enforce read-only access to SharePoint from the provider.");
    rows.add("Boolean");
    rows.add("");
    rows.add("false");
    rows.add("");
    // Row
    rows.add("RTK");
    rows.add("The runtime key used for licensing.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("");
    // Row
    rows.add("Share Point Edition");
    rows.add("The edition of SharePoint being used. Set either SharePoint Online or SharePoint On-Premise.");
    rows.add("String");
    // Choice strings may contain spaces; only the comma separates them, giving two choices here.
    rows.add("SharePoint Online,SharePoint OnPremise");
    rows.add("SharePoint OnPremise");
    rows.add("Authentication");
    // Row
    rows.add("Show Hidden Columns");
    rows.add("Boolean determining if hidden columns should be shown or not. If false, all hidden columns will be removed from the column listing.");
    rows.add("Boolean");
    rows.add("");
    rows.add("False");
    rows.add("");
    // Row
    rows.add("Show Predefined Columns");
    rows.add("Boolean determining if predefined columns should be shown or not. If false, all columns derived from a base type will be removed from the column listing.");
    rows.add("Boolean");
    rows.add("");
    rows.add("True");
    rows.add("");
    // Row
    rows.add("SSL Cert");
    rows.add("The certificate to be accepted from the server when connecting using SSL.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("");
    // Row
    rows.add("STSURL");
    rows.add("The URL of the security token service (STS). This value only needs to be set for SharePoint Online instances with local ADFS.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("");
    // Row
    rows.add("Tables");
    rows.add("Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Schema");
    // Row
    rows.add("Timeout");
    rows.add("The value in seconds until the timeout error is thrown, canceling the operation.");
    rows.add("String");
    rows.add("");
    // The default is the string 60, read as seconds per the description.
    rows.add("60");
    rows.add("");
    // Row
    rows.add("URL");
    rows.add("The base URL for the site.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Authentication");
    // Row
    rows.add("Use Display Names");
    rows.add("Boolean determining if the display names for the columns should be used instead of the API names.");
    rows.add("Boolean");
    rows.add("");
    rows.add("False");
    rows.add("");
    
    // Row
    rows.add("User");
    rows.add("The SharePoint user account used to authenticate.");
    rows.add("String");
    rows.add("");
    rows.add("");
    rows.add("Authentication");
    // Row
    rows.add("Use Simple Names");
    rows.add("Boolean determining if simple names should be used for tables and columns.");
    rows.add("Boolean");
    rows.add("");
    rows.add("False");
    rows.add("");
    // Row
    rows.add("Use SSO");
    rows.add("Whether or not to use Single Sign On with Active Directory Federation Services (ADFS) to authenticate to SharePoint.");
    rows.add("Boolean");
    rows.add("");
    rows.add("false");
    rows.add("Authentication");
    // Row
    rows.add("Verbosity");
    rows.add("The verbosity level that determines the amount of detail included in the log file.");
    rows.add("String");
    rows.add("");
    // Collections.sort is stable, so rows that compare equal keep the order in which they were
    // added; otherwise the order of additions does not matter.
    rows.add("1");
    rows.add("Logging");

    // Stays null if create throws, and that null is then what the method returns.
    MemoryResultSet data = null;
    try
    {
      // Converts the flat list to a String array sized to the list and passes it to create with
      // the six fields and a null third argument.
      data = ResultSetFactory.create((String[])rows.toArray(new String[rows.size()]),
          fields, null);
    }
    catch (Exception ex)
    {
      // Callers get null on any creation failure; the exception itself is discarded.
      return data;
    }
    // Sorts the rows field of the MemoryResultSet in place.
    Collections.sort(data.rows, new Comparator<ResultRow>() {
  
  		// Orders by Category first, then by Name, using String.compareTo, which is case-sensitive
  		// and compares character codes. Example: "Caching" against "Firewall" is negative, and two
  		// Caching rows fall back to names, so "Auto Cache" precedes "Cache Connection".
  		public int compare(ResultRow left, ResultRow right) {
			int r=0;
			try{
				r= left.getString("Category").compareTo(right.getString("Category"));
				if(r==0)
					return left.getString("Name").compareTo(right.getString("Name"));
			}
			catch(ServiceException ex){}
			// A ServiceException from getString is swallowed: if the Category read fails r is
			// still 0, and if the name read fails r is also 0 because the categories matched, so
			// either way the rows count as equal.
			return r; 
		}         	
  });
    return data;
  }

  /**
   * Looks up the lowercased name, so "OrderBy" matches "orderby"; only the key's presence counts,
   * and a null feature throws NullPointerException from toLowerCase.
   */
  public static boolean isSupportedFeature(String feature)
  {
    // The table is filled once on the first call and reused afterwards.
    if (features == null)
    {
      features = new Hashtable();
      // true is autoboxed to Boolean; the stored value is never read, only containsKey is used.
      features.put("transactions", true);
      features.put("assignedid", true);
      features.put("bulkinsert", true);
      features.put("bulkupdate", true);
      features.put("bulkdelete", true);
      features.put("orderby", true);
      features.put("limit", true);
      features.put("like", true);
    }
    return features.containsKey(feature.toLowerCase());
  }

  /**
   * Created by isSupportedFeature on its first call; holds lowercase keys only.
   */
  private static Hashtable features = null;

  /**
   * Later calls return the same array instance built on the first call.
   */
  public static String[] getOperators()
  {
    if (operators == null)
    {
      // Additions set the order of the returned array: symbolic comparisons first, then word
      // operators, the null tests and the logical connectives.
      List list = new ArrayList();
      list.add("=");
      list.add("!=");
      list.add("<>");
      list.add(">");
      list.add("<");
      list.add(">=");
      list.add("<=");
      list.add("BEGINSWITH");
      list.add("CONTAINS");
      list.add("IN");
      // Multi-word operators are single entries with one space between words.
      list.add("IS NULL");
      list.add("IS NOT NULL");
      list.add("AND");
      list.add("OR");
      // toArray with a zero-length array allocates a new array sized to the list.
      operators = (String[])list.toArray(new String[0]);

    }
    return operators;
  }

  /**
   * Built on the first getOperators call.
   */
  private static String[] operators = null;
}
