package DortaTra;

/**
 * The base of a specification.
 */
class SpecDefinition {
}
