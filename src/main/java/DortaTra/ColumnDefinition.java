package DortaTra;

/**
 * A column of a statement: name, type name and label.
 */
class ColumnDefinition {
    public String name;
    public String type;
    public String label;

    public ColumnDefinition(String name, String type, String label) {
        this.name = name;
        this.type = type;
        this.label = label;
    }
}
