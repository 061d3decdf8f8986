/*
 * Streams an Atom feed. The first write, whether an entry, an error or the finish, emits the XML
 * prolog and an opening feed element that declares every namespace prefix needed by the root item
 * and by that first entry. After that, each entry is serialized and flushed at once. Text collects
 * in buffer, and flushBuffer turns it into bytes, writes them to outputStream or else to the
 * context's output, and starts a new buffer. prefixDeclarations is shared with every
 * ItemSerializer, so entries reuse prefixes declared on the feed element. setOperation only
 * affects the output if it runs before the header is written.
 */
package DortaTra;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class AtomFeedWriter implements FeedResponseWriter {

    public static final String ATOM_CONTENT_TYPE = "application/atom+xml;charset=utf-8";
    public static final String GENERATOR_URI = "FeedHub - http://www.feedhub.example";
    public static final int ERROR_CODE = 501;

    /**
     * Pending XML not yet written out; it is replaced with a fresh buffer only after a write
     * succeeds, so text survives a failed flush.
     */
    private StringBuffer buffer = new StringBuffer();
    private boolean headerWritten = false;
    /**
     * Taken lazily from the context and reused by writeHeader, writeError and setOperation, so
     * whichever fetches it first fixes it for the whole feed.
     */
    private RssItem rootNode = null;
    public OutputStream outputStream = null;
    public boolean autoFlush = true;
    private NamespaceDeclaration namespaces = new NamespaceDeclaration();
    /**
     * Maps each prefix to its full xmlns declaration text; a prefix present here is never declared
     * again on the feed element.
     */
    private Hashtable prefixDeclarations = new Hashtable();
    // If we're writing an element in an Atom feed, then this will represent the current operation
    private OperationInfo currentOperation = null;

    /**
     * The feed start tag stays open while declarations are appended, so every namespace must be
     * added before the closing ">" further down, or it would land outside the tag.
     */
    private void writeHeader(ScriptContext context, RssItem entry) {
        headerWritten = true;

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");
        buffer.append("xmlns:rsb=\"http://www.feedhub.example/ns?RsbOps/v2/\" ");
        buffer.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        // Registering rsb, x and dc here stops later lookups from declaring them a second time.
        prefixDeclarations.put("rsb", "xmlns:rsb=\"http://www.feedhub.example/ns?RsbOps/v2/\"");
        buffer.append("xmlns:x=\"http://www.feedhub.example/ns?RsbOps/v2/anonymous/\" ");
        prefixDeclarations.put("x", "xmlns:x=\"http://www.feedhub.example/ns?RsbOps/v2/anonymous/\"");
        prefixDeclarations.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

        // The root item is fetched only when none is held yet, so one already set by setOperation
        // or writeError is kept.
        if (context != null && rootNode == null) {
            rootNode = context.getRootItem();
        }
        if (rootNode != null) {
            // The generator value is set before the root is serialized below, so it appears among
            // the feed-level content.
            rootNode.setValue("rss:generator", XmlUtil.escapeXml(GENERATOR_URI));

            // Write all namespace declarations to make sure we have unique namespaces
            HashMap declaredPrefixes = rootNode.asMap();
            // For each prefix and URI pair in the root's map, namespaces.set is called and its
            // declaration text is appended only if that prefix is not yet registered; a root entry
            // for rsb is therefore not emitted twice.
            Enumeration enumeration = HashMapUtil.keys(declaredPrefixes);
            while (enumeration.hasMoreElements()) {
                String prefix = (String) enumeration.nextElement();
                String uri = (String) declaredPrefixes.get(prefix);

                namespaces.set(prefix, uri);
                if (prefixDeclarations.get(prefix) == null) {
                    prefixDeclarations.put(prefix, namespaces.declaration);
                    buffer.append(" " + namespaces.declaration);
                }
            }
            declareNamespaces(rootNode);
        }

        if (entry != null) {
            // Only the entry passed to this first write is scanned; writeEntry does not call
            // declareNamespaces for later entries.
            declareNamespaces(entry);
        }

        buffer.append(">");

        // Any operation chosen by setOperation becomes the first child of the feed element.
        if (currentOperation != null) {
            buffer.append(currentOperation.toXml());
        }
        if (rootNode != null) {
            // The root is serialized in Atom mode with asEntry cleared, unlike the per-entry
            // serializers in writeEntry.
            ItemSerializer serializer = new ItemSerializer(prefixDeclarations, true, rootNode);
            serializer.atomMode = true;
            serializer.asEntry = false;
            buffer.append(serializer.serialize());
        } else {
            // Without a root item, a fixed generator element is written in its place.
            buffer.append("<generator uri=\"http://www.feedhub.example\" version=\"v2\">" + XmlUtil.escapeXml(GENERATOR_URI) + "</generator>");
        }
    }


    /**
     * Declares on the feed element every namespace prefix used by the attributes of the given item.
     *
     * @param node The entry we're writing.
     */
    private void declareNamespaces(RssItem node) {
        // Make sure that all of the namespaces that will be used in the nodes have been correctly declared
        String name;
        // For a name such as "geo:lat", the prefix "geo" is declared once, using the node's URI
        // for it when known; "rss" is never declared, and an unprefixed name only ensures that x
        // is declared.
        Vector names = node.getAttributeNames(null, false);
        for (int i = 0; i < names.size(); i++) {
            name = (String) names.elementAt(i);
            int index = 0; // The index of the colon separating the namespace prefix from the name.
            if ((index = name.indexOf(':')) != -1) {
                String prefix = name.substring(0, index);
                if (!prefix.equals("rss") && prefixDeclarations.get(prefix) == null) {
                    // Attempt to get the namespace URI from the node
                    String uri = node.getNamespaceUri(prefix);
                    if (uri != null) {
                        namespaces.set(prefix, uri);
                        prefixDeclarations.put(prefix, namespaces.declaration);
                        buffer.append(" " + namespaces.declaration);
                    } else {
                        // Unknown prefixes are bound to the anonymous namespace
                        prefixDeclarations.put(prefix, "xmlns:" + prefix + "=\"" + "http://www.feedhub.example/ns?RsbOps/v2/anonymous/" + "\"");
                        buffer.append(" xmlns:" + prefix + "=\"" + "http://www.feedhub.example/ns?RsbOps/v2/anonymous/" + "\"");
                    }
                }
            } else {
                if (prefixDeclarations.get("x") == null) {
                    prefixDeclarations.put("x", "xmlns:x=\"http://www.feedhub.example/ns?RsbOps/v2/anonymous/\"");
                    buffer.append(" xmlns:x=\"http://www.feedhub.example/ns?RsbOps/v2/anonymous/\"");
                }
            }
        }
    }


    /**
     * Writes the header on the first call, then serializes the entry against the shared prefix
     * table and flushes, so the output grows one entry at a time.
     */
    public void writeEntry(ScriptContext context, RssItem entry) throws ServiceException {
        if (!headerWritten) {
            writeHeader(context, entry);
            headerWritten = true;
        }

        ItemSerializer serializer = new ItemSerializer(prefixDeclarations, false, entry);
        serializer.atomMode = true;
        buffer.append(serializer.serialize());

        flushBuffer(context);
    }

    /**
     * If no entry was ever written, the header is produced here, so an empty result still yields a
     * complete feed element.
     */
    public void finishFeed(ScriptContext context) throws ServiceException {
        if (!headerWritten) {
            writeHeader(context, null);
            headerWritten = true;
        }
        buffer.append("</feed>\n");
        flushBuffer(context);
    }

    /**
     * outputStream takes precedence over context.output; if both are null the text is dropped,
     * since the buffer is still reset. Any exception becomes a ServiceException with code
     * rsb:atom_repsonse.
     */
    private void flushBuffer(ScriptContext context) throws ServiceException {
        try {
            Object stream = null;
            OutputStream os = this.outputStream;
            byte[] bytes = UrlUtil.toBytes(buffer.toString());

            if (os == null && context.output != null) {
                os = context.output;
            }
            if (os != null) {
                os.write(bytes);
                os.flush();
            }
            buffer = new StringBuffer();
        } catch (Exception err) {
            throw new ServiceException("rsb:atom_repsonse", "Unable to write an ATOM feed to the response stream." +
                    "The write failed because of the following error." + ProcessException.messageOf(err));
        }
    }

    public void writeError(ScriptContext context, ServiceException err)
            throws ServiceException {
        // Appending "" turns a null message into the text "null" before it reaches escapeXml.
        String message = err.getMessage() + "";

        if (!headerWritten) {
            int errorType = 0;
            SessionInfo sessionInfo = Sessions.current();
            if (sessionInfo != null && errorType != 0) {
                try {
                    sessionInfo.getResponse().sendError(ERROR_CODE, message);
                } catch (Exception ex) {
                }

            }
            // When the header is still pending, the root's title and description are overwritten
            // with the error so that the header serializes them as feed-level content.
            if (context != null && rootNode == null) {
                rootNode = context.getRootItem();
            }
            if (rootNode != null) {
                rootNode.setValue("rss:title", "Error code: " + err.getMessage());
                rootNode.setValue("rss:description", "Error : " + err.getMessage());
            }
            writeHeader(context, null);
            headerWritten = true;
        }

        // The error elements follow the header or any entries already written; the feed element is
        // not closed here.
        buffer.append("<rsb:ecode>" + XmlUtil.escapeXml(err.getSource()) + "</rsb:ecode>");
        buffer.append("<rsb:emessage>" + XmlUtil.escapeXml(message) + "</rsb:emessage>");

        flushBuffer(context);
    }

    /**
     * Prefers the operation on top of the push stack; otherwise it looks up the root's _opname
     * value in the context's operation table, and a missing entry leaves currentOperation null.
     */
    public void setOperation(ScriptContext context) throws ServiceException {
        if (rootNode == null) {
            rootNode = context.getRootItem();
        }
        // Update the current operation so that the root node can be properly serialized if there is no root node
        if (context.state.pushStack.size() > 0) {
            // There is an operation being pushed that has not yet been written to the response
            PushedOperation pushOp = (PushedOperation) context.state.pushStack.peek();
            if (pushOp != null) {
                currentOperation = pushOp.getOperation();
            }
        } else {  // Checking for the operation definition on the root node itself
            String opName = rootNode.getValue("_opname", false);
            if (opName != null) {
                currentOperation = (OperationInfo) context.state.operations.get(opName);
            }
        }
    }
}
