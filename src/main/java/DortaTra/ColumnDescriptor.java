package DortaTra;

/**
 * A column as a describe response sends it: names, type, charset, length, flags, decimals.
 */
class ColumnDescriptor {
    public String table;
    public String name;
    public String originalName;
    public String typeName;
    public String label;
    public int charsetId;
    public int length;
    public int type;
    public int flags;
    public int decimals;

    public ColumnDescriptor(String table, String name, String originalName, String typeName, String label,
                            int charsetId, int length, int type, int flags, int decimals) {
        this.table = table;
        this.name = name;
        this.originalName = originalName;
        this.typeName = typeName;
        this.label = label;
        this.charsetId = charsetId;
        this.length = length;
        this.type = type;
        this.flags = flags;
        this.decimals = decimals;
    }
}
