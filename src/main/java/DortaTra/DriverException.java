package DortaTra;

/**
 * An error of a statement, with its code.
 */
class DriverException extends Exception {
    private int code;

    public DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
