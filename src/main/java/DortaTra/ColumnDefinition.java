package DortaTra;

import java.sql.JDBCType;
import java.util.Hashtable;

/**
 * A column of a statement or a result set: name, type name, label and size, and the attributes its
 * script describes (ColumnName, internalcolumnname, datasourcedatatype, ...), looked up without case.
 */
public class ColumnDefinition {
    public String name;
    public String type;
    public String label;
    public int size;
    private Hashtable<String, String> attributes = new Hashtable<String, String>();

    public ColumnDefinition(String name, String type, String label) {
        this.name = name;
        this.type = type;
        this.label = label;
    }

    public ColumnDefinition(String name, int size, int sqlType) {
        this(name, JDBCType.valueOf(sqlType).getName(), name);
        this.size = size;
    }

    public ColumnDefinition(Hashtable<String, String> attributes) {
        for (String key : attributes.keySet()) {
            this.attributes.put(key.toLowerCase(), attributes.get(key));
        }
    }

    public String getAttribute(String name) {
        return attributes.get(name.toLowerCase());
    }
}
