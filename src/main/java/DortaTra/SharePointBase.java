/*
 * An empty subclass of BaseHandler that adds no members of its own.
 */
package DortaTra;

class SharePointBase extends BaseHandler {}
