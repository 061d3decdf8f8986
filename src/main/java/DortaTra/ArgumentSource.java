package DortaTra;

/**
 * A source of arguments.
 */
interface ArgumentSource {
}
