package DortaTra;

/**
 * A source of resources.
 */
interface ResourceSource {
}
