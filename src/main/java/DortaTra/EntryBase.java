package DortaTra;

/**
 * The base of an entry.
 */
class EntryBase {
}
