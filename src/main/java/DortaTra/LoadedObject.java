package DortaTra;

/**
 * An object a connection loads by its moniker.
 */
interface LoadedObject {
}
