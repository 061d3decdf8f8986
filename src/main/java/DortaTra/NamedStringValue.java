package DortaTra;

/**
 * Holds a string value for a handler.
 */
class NamedStringValue extends HandlerEntry implements StringValueSource {

    /**
     * The field is public and null until set, so it can also be written directly, bypassing
     * setValue.
     */
    public String value = null;

    /**
     * Creates a new NamedStringValue.
     *
     * @param handler the handler to assign to the value.
     */
    public NamedStringValue(ValueHandler handler) throws Exception {

        super(handler);

    }

    /**
     * Gets the value.
     *
     * @return String - the value.
     */
    public String getValue() {

        return value;

    }

    /**
     * Sets the value of the named value.
     *
     * @param value the value to assign.
     */
    public void setValue(String value) {

        this.value = value;

    }

    public boolean isEnabled() {

        // This entry always reports itself as enabled.
        return true;
    }

}
