package DortaTra;

/**
 * Handles the operation a NamedHandle names.
 */
interface OperationHandler {
}
