package DortaTra;

/**
 * The server side of a session, as handed to a statement executor.
 */
interface ServerContext {
}
