/*
 * Combines DavEventHandler and TransferListener into one type so a single handler can receive both
 * sets of callbacks. It adds no methods of its own.
 */
package DortaTra;

public abstract interface FullTransferCallback
        extends DavEventHandler, TransferListener
{}
