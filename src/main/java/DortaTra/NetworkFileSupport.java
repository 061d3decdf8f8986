package DortaTra;

/**
 * The socket and file functions a platform offers.
 */
interface NetworkFileSupport {
}
