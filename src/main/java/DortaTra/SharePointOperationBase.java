/*
 * Package-private subclass of OperationBase that adds no members of its own.
 */
package DortaTra;

class SharePointOperationBase extends OperationBase {
}
