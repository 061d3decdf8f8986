package DortaTra;

/**
 * Used to hold a named handler and its associated value.
 */
class NamedHandle  {

    // the name and the handle
    private String name;
    /**
     * The value is null until setValue is called. The constructor never sets it.
     */
    private OperationHandler handler;
    private Object value;

    /**
     * Creates a new NamedHandle.
     *
     * @param name handler name.
     * @param handler the handler to assign to the value.
     */
    public NamedHandle(String name, OperationHandler handler) {

        this.name = name;
        this.handler = handler;

    }

    /**
     * Gets the name of the item.
     *
     * @return String - the name of the item.
     */
    public String getName() {

        return name;

    }

    /**
     * Gets the handler associated with the name.
     *
     * @return OperationHandler - the handler.
     */
    public OperationHandler getHandler() {

        return handler;

    }

    /**
     * Gets the value associated with the name and handler.
     *
     * @return Object - the value.
     */
    public Object getValue() {

        return value;

    }

    /**
     * Sets the value of the named handler.
     *
     * @param value the value to assign.
     */
    public void setValue(Object value) {

        this.value = value;

    }

    /**
     * Returns true if the name matches this item's name.
     *
     * @param name the name to match against.
     * @return boolean = true if it matches.
     */
    public boolean matchesName(String name) {

        // The comparison is exact and case-sensitive. A NamedHandle built with a null name throws
        // here.
        return this.name.equals(name);

    }

}
