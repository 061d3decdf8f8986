/*
 * Declares a BaseNode subtype that adds no members of its own.
 */
package DortaTra;

class WsdlPlaceholder extends BaseNode {

}
