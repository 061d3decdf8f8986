package DortaTra;

/**
 * The base of a placeholder.
 */
class PlaceholderBase {
}
