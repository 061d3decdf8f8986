package DortaTra;

/**
 * The client side of a session, as handed to a statement executor.
 */
interface ClientContext {
}
