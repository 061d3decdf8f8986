package DortaTra;

/**
 * An object a connection can describe.
 */
interface DescribedObject {
}
