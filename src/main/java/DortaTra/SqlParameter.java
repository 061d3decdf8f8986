package DortaTra;

/**
 * A named statement parameter and its value.
 */
class SqlParameter {
    private String name;
    private Object value;

    public SqlParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
