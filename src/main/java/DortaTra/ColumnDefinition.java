package DortaTra;

import java.sql.JDBCType;

/**
 * A column of a statement or a result set: name, type name, label and size.
 */
class ColumnDefinition {
    public String name;
    public String type;
    public String label;
    public int size;

    public ColumnDefinition(String name, String type, String label) {
        this.name = name;
        this.type = type;
        this.label = label;
    }

    public ColumnDefinition(String name, int size, int sqlType) {
        this(name, JDBCType.valueOf(sqlType).getName(), name);
        this.size = size;
    }
}
