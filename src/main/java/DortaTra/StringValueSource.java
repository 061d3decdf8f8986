package DortaTra;

/**
 * A source of one string value.
 */
interface StringValueSource {
}
