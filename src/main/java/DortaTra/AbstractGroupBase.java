package DortaTra;

/**
 * The base of a group.
 */
class AbstractGroupBase {
}
