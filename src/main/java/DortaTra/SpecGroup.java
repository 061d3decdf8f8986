package DortaTra;

/**
 * A group of specification elements.
 */
interface SpecGroup {
}
