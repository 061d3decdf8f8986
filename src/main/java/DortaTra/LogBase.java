package DortaTra;

/**
 * The base of a log.
 */
class LogBase {
}
