package DortaTra;

import java.util.Hashtable;

/**
 * A column of a table as its script describes it: attributes such as ColumnName, internalcolumnname and
 * datasourcedatatype, looked up without case.
 */
public class ColumnDefinition {
  private Hashtable<String, String> attributes = new Hashtable<String, String>();

  public ColumnDefinition(Hashtable<String, String> attributes) {
    for (String key : attributes.keySet()) {
      this.attributes.put(key.toLowerCase(), attributes.get(key));
    }
  }

  public String getAttribute(String name) {
    return attributes.get(name.toLowerCase());
  }
}
