package DortaTra;

/**
 * The base of a storage.
 */
class StorageBase {
}
