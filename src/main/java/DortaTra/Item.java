package DortaTra;

/**
 * An input or output item of IndexedItems.
 */
interface Item {
}
