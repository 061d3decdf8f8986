package DortaTra;

/**
 * The base of a node.
 */
class BaseNode {
}
