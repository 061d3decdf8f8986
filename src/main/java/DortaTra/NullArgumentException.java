package DortaTra;

/**
 * Raised when a required argument is null.
 */
public class NullArgumentException extends IllegalArgumentException {

    public NullArgumentException(String name) {
        super("Argument cannot be null: " + name);
    }
}
