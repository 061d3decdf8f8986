package DortaTra;

/**
 * An element of a specification.
 */
interface SpecElement {
}
