/*
 * Streams XML to a file, a caller-supplied stream, or an in-memory buffer that getBytes returns
 * when neither is set. Every public write first calls changeState. changeState opens the output
 * lazily, closes a pending start tag, writes newlines and indentation, and rejects illegal
 * orderings. Open elements are kept on nodeStack for namespace scoping. Namespace bindings are
 * collected on the top node and emitted only when its start tag closes, so attributes written
 * after writeStartElement can still add xmlns declarations. Text is encoded in the current
 * charset, which is "utf-8" by default.
 */
package DortaTra;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XmlStreamWriter extends ProtocolBase {
    private MessageSink errorListener;
    private String filePath = "";
    private String indent = "\t";
    /**
     * Line break written before each indented tag. Combined with the tab indent, nested elements
     * come out one per line.
     */
    private String newLine = "\r\n";
    private OutputStream outputStream = null;
    /**
     * Resolved on the first changeState: the file path is used if set, otherwise the caller's
     * stream. While it is null, bytes go to buffer.
     */
    private OutputStream activeStream = null;
    /**
     * For a file, flushEnabled is set to true. For a caller stream, it is copied from autoFlush at
     * the time the stream is adopted.
     */
    private boolean autoFlush = true,
            flushEnabled = true;
    private ByteBuilder buffer = new ByteBuilder();
    private ObjectStack nodeStack = new ObjectStack();
    /**
     * state records the kind of the last write and is used to validate the next one. depth is the
     * indentation level, raised on each start tag and lowered on each end tag.
     */
    private int state = 0, depth = 0;
    private char quoteChar = '"';
    /**
     * Stays false until the first byte is written, so the first tag gets no leading newline.
     */
    private boolean hasWritten = false;

    public XmlStreamWriter(Object listener, Object owner){
        super(owner);

        // A listener that is not a MessageSink is ignored, and status reports are then dropped.
        if ((listener instanceof MessageSink)) {
            this.errorListener = ((MessageSink)listener);
        }

        setCharset("utf-8");
    }

    public void setIndent(String indent){

        // Null is treated as "", which turns indentation off while keeping newlines.
        this.indent = (indent != null ? indent : "");
    }

    public boolean isAutoFlush()
    {
        return this.autoFlush;
    }

    public void setAutoFlush(boolean autoFlush)
    {
        this.autoFlush = autoFlush;
    }

    public char getQuoteChar()
    {
        return this.quoteChar;
    }

    public void setQuoteChar(char quoteChar)
    {
        this.quoteChar = quoteChar;
    }

    public byte[] getBytes()
    {
        // Returns only the in-memory buffer. It is empty when the output went to a file or stream.
        return this.buffer.toByteArray();
    }

    @Override
    protected String processProperty(NameValuePair2 option)
            throws ProcessException
    {
        // "CloseStream" reads or sets autoFlush. The bare form returns its current value as text,
        // and setting it returns "".
        if (option.matchesName("CloseStream"))
        {
            if (option.isBare()) {
                return "" + isAutoFlush();
            }

            setAutoFlush(option.getBooleanValue());
        }
        else if (option.matchesName("QuoteChar"))
        {
            if (option.isBare()) {
                return "" + getQuoteChar();
            }

            // Only the first character of the value is used; for example, "'" switches attributes
            // to single quotes.
            setQuoteChar(option.getValue().charAt(0));
        }
        else
        {
            return super.processProperty(option);
        }

        return "";
    }

    public void writeStartElement(String qualifiedName, String namespaceUri) {
        String[] prefix = new String[1],
                localName = new String[1];
        splitQName(qualifiedName, prefix, localName);

        // changeState runs before the push, so a pending start tag still open belongs to the
        // parent and is closed with ">" first.
        changeState(1);
        XmlElementNode node = new XmlElementNode(prefix[0], localName[0], namespaceUri);
        // The root gets a predeclared mapping from the empty prefix to the empty URI, so an
        // unprefixed element in no namespace never emits xmlns="".
        if (this.nodeStack.isEmpty())
        {
            node.addNamespace("", "").setDeclared(true);
        }

        this.nodeStack.push(node);

        // Remapping is allowed here. If the prefix is already bound to this URI in scope, nothing
        // is added. Otherwise the binding is added to the new node and written when its start tag
        // closes.
        if (findNamespace(prefix[0], namespaceUri, true) == null) {
            node.addNamespace(prefix[0], namespaceUri);
        }

        writeRaw("<" + qualifiedName);
    }

    public void writeEndElement()
    {
        // The end is written while the node is still on the stack, because changeState reads the
        // top node's name and content flag.
        changeState(2);
        this.nodeStack.pop();
    }

    /**
     * Null or empty text makes writeText do nothing, so the element comes out self-closed, as in
     * "<a />".
     */
    public void writeElement(String qualifiedName, String namespaceUri, String text)
    {
        writeStartElement(qualifiedName, namespaceUri);
        writeText(text);
        writeEndElement();
    }

    public void writeAttribute(String qualifiedName, String namespaceUri, String value)
    {
        String[] prefix = new String[1];
        String[] localName = new String[1];
        splitQName(qualifiedName, prefix, localName);

        // Throws 401 unless the previous write was a start tag or another attribute.
        changeState(3);

        // Attributes with the xml prefix are written as given, without namespace tracking.
        if (isXmlPrefix(prefix[0], localName[0]))
        {
            writeRaw(" " + qualifiedName + '=');
            writeQuoted(value);
        }
        else if (isNamespaceDecl(prefix, localName))
        {
            // xmlns and xmlns:p attributes are not written directly. The binding is recorded on
            // the current node unless the same binding is already in scope, and closeStartTag
            // writes it later.
            if (findNamespace(localName[0], value, true) == null) {
                ((XmlElementNode)this.nodeStack.peek()).addNamespace(localName[0], value);
            }
        } else {
            writeRaw(" " + qualifiedName + '=');
            writeQuoted(value);

            // A namespaced attribute without a prefix borrows the current element's prefix.
            if (!isEmpty(prefix[0]) || !isEmpty(namespaceUri)) {
                if (isEmpty(prefix[0])) {
                    prefix[0] = ((XmlElementNode)this.nodeStack.peek()).prefix;
                }
                // Remapping is not allowed here, so a prefix already bound to a different URI on
                // the stack entry at index 0 throws 401.
                if (findNamespace(prefix[0], namespaceUri, false) == null)
                    ((XmlElementNode)this.nodeStack.peek()).addNamespace(prefix[0], namespaceUri);
            }
        }
    }

    public void writeText(String text)
    {
        // Null or empty text is ignored completely and does not change the state, so the element
        // can still self-close.
        if ((text != null) && (text.length() > 0)) {
            changeState(4);
            writeString(text, true);
        }
    }

    public void writeDeclaration(String version, boolean includeEncoding, boolean standalone)
    {
        // A declaration is accepted only before any other write or directly after an end tag.
        changeState(7);
        writeRaw("<?xml version=");
        writeQuoted(version);
        if (includeEncoding) {
            writeRaw(" encoding=");
            // The encoding reported is the current charset, which the constructor sets to "utf-8".
            writeQuoted(getCharset());
        }
        if (standalone) {
            writeRaw(" standalone=");
            writeQuoted("yes");
        }
        writeRaw("?>");
    }

    private boolean isEmpty(String value)
    {
        return (value == null) || (value.length() == 0);
    }

    private void splitQName(String qualifiedName, String[] prefix, String[] localName)
    {
        prefix[0] = "";
        localName[0] = qualifiedName;

        boolean valid = false;

        // "a:b" splits into "a" and "b". A leading colon (index 0) leaves valid false, so ":b" is
        // rejected. "a:b:c" fails because "b:c" contains ':'.
        int i = qualifiedName.indexOf(':');
        if (i > 0) {
            prefix[0] = qualifiedName.substring(0, i);
            localName[0] = qualifiedName.substring(i + 1);

            valid = (isValidName(prefix[0])) && (isValidName(localName[0]));
        }
        else if (i < 0) {
            valid = isValidName(localName[0]);
        }

        if (!valid) {
            // Error 402 reports a malformed name. The ordering violations in changeState use 401
            // instead.
            throw new ProcessException(402, "Invalid XML name: \"" +qualifiedName + "\".");
        }
    }

    private boolean isValidName(String name) {
        if (name.length() == 0) {
            return false;
        }
        // The first character must be an ASCII letter or an underscore. Later characters may also
        // be '-', '.', a digit, a middle dot or any Unicode letter. So "1a" is rejected and "a1"
        // is accepted.
        if (!isNameStartChar(name.charAt(0))) {
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);

            if ((!isNameStartChar(c)) && (c != '-') && (c != '.') && ((c < '0') || (c > '9')) && (c != '·') && (!Character.isLetter(c)))
            {
                return false;
            }
        }

        return true;
    }

    private boolean isNameStartChar(char ch) {
        if ((ch >= 'A') && (ch <= 'Z')) {
            return true;
        }
        if ((ch >= 'a') && (ch <= 'z')) {
            return true;
        }
        if (ch == '_') {
            return true;
        }
        return false;
    }

    private boolean isNamespaceDecl(String[] prefix, String[] localName)
    {
        if (prefix[0].equals("xmlns")) {
            return true;
        }
        if ((prefix[0].length() == 0) && (localName[0].equals("xmlns"))) {
            // A bare "xmlns" declares the default namespace, so the local name is cleared in place
            // to give the empty prefix to the caller.
            localName[0] = "";
            return true;
        }
        return false;
    }

    private boolean isXmlPrefix(String prefix, String localName) {
        // Only the prefix decides this; the local name is not examined.
        return prefix.equals("xml");
    }

    // Opens the output on first use, then checks and applies the transition to the given write state.
    private void changeState(int newState)
    {
        // A file path takes precedence over a caller stream. Opening the file truncates it, and a
        // failure to open raises error 306.
        if (this.activeStream == null) {
            if (this.filePath.length() > 0) {
                try {
                    this.activeStream = new BufferedOutputStream(new FileOutputStream(this.filePath));

                    this.flushEnabled = true;
                    this.hasWritten = false;
                } catch (IOException e) {
                    throw new ProcessException(306, "Cannot open file \"" + this.filePath + "\".");
                }

            } else if (this.outputStream != null) {
                this.activeStream = this.outputStream;

                this.flushEnabled = this.autoFlush;
                this.hasWritten = false;
            }
        }

        // The top open element, or null when none is open. It is used for content flags and for
        // the end-tag name.
        XmlElementNode node = this.nodeStack.isEmpty() ? null : (XmlElementNode)this.nodeStack.peek();

        switch (newState)
        {
            case 1:
                // Starting a child first closes the parent's pending tag with ">", then writes the
                // newline and indentation, then increments depth. For example, start "a", start
                // "b", end, end gives "<a>\r\n\t<b />\r\n</a>".
                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(false);
                }

                writeNewline();
                this.depth += 1;

                break;
            case 3:
                if ((this.state != 1) && (this.state != 3)) {
                    throw new ProcessException(401, "Attributes cannot be written at this time.");
                }

                break;
            case 4:
                if (this.nodeStack.isEmpty()) {
                    throw new ProcessException(401, "Can't write content text here.");
                }

                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(false);
                }

                // Marking content suppresses later newlines inside this element, so "a" holding
                // text "x" comes out as "<a>x</a>" without indentation.
                node.hasContent = true;

                break;
            case 2:
                if (this.nodeStack.isEmpty()) {
                    throw new ProcessException(401, "No elements are currently open.");
                }


                // If nothing followed the start tag, the element self-closes with " />". Otherwise
                // a separate end tag is written at the reduced depth.
                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(true);
                    this.depth -= 1;
                }
                else
                {
                    this.depth -= 1;
                    writeNewline();
                    writeRaw("</" + node.getQualifiedName() + '>');
                }
                break;
            case 5:
                // This case only closes a pending start tag and writes a newline; it does not mark
                // content.
                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(false);
                }

                writeNewline();

                break;
            case 6:
                // Closes a pending start tag and marks the top element as having content. This
                // requires an open element, because node is read without a null check.
                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(false);
                }

                node.hasContent = true;

                break;

            case 7:
                // The declaration is allowed only from the initial state or after an end tag.
                if ((this.state != 0) && (this.state != 2)){
                    throw new ProcessException(401, "Cannot write an XML declaration at this time.");
                }

                break;
            case 8:
                if ((this.state == 1) || (this.state == 3)) {
                    closeStartTag(false);
                }

                // Same as the case above, except that it tolerates an empty stack.
                if (node != null) node.hasContent = true;

                break;

        }

        // The state is recorded only after every check passes, so a rejected call leaves the
        // previous state in place.
        this.state = newState;
    }

    private void closeStartTag(boolean selfClosing)
    {
        XmlElementNode node = (XmlElementNode)this.nodeStack.peek();

        // Each binding that is not yet declared is written once and then marked declared, so
        // nested elements do not repeat it. For example, prefix "d" with URI "DAV:" gives `
        // xmlns:d="DAV:"`.
        for (int i = 0; i < node.namespaces.size(); i++) {
            DavNamespace namespace = (DavNamespace)node.namespaces.get(i);

            if (namespace.isDeclared()) {
                continue;
            }
            namespace.setDeclared(true);

            writeRaw(" xmlns");
            if (namespace.getPrefix().length() > 0) {
                writeRaw(":" + namespace.getPrefix());
            }
            writeRaw("=");

            writeQuoted(namespace.getUri());
        }


        writeRaw(selfClosing ? " />" : ">");
    }

    private DavNamespace findNamespace(String prefix, String namespaceUri, boolean allowRemap) {
        // Walks the stack by index and stops at the first node that binds the prefix. A matching
        // URI returns that binding. A different URI throws 401 only for index 0 when remapping is
        // disallowed; otherwise the search ends with null so the caller adds a new binding.
        for (int i = 0; i < this.nodeStack.size(); i++) {
            XmlElementNode node = (XmlElementNode)this.nodeStack.peekAt(i);
            DavNamespace namespace = node.getNamespace(prefix);
            if (namespace != null) {
                if (namespace.hasUri(namespaceUri)) {
                    return namespace;
                }
                if ((i == 0) && (allowRemap) != true)
                {
                    throw new ProcessException(401, "The prefix \"" + prefix + "\" cannot be mapped to namespace " +
                            "\"" + namespaceUri + "\" because it has already been mapped" +
                            " to \"" + namespace.getUri() + "\".");
                }
                break;
            }
        }

        return null;
    }

    private void writeNewline() {
        // Nothing is written before the first byte, and nothing is written inside an element that
        // already has content.
        if (this.hasWritten != true) return;

        if ((!this.nodeStack.isEmpty()) && (((XmlElementNode)this.nodeStack.peek()).hasContent)) {
            return;
        }

        if (this.newLine.length() > 0) {
            writeRaw(this.newLine);
        }

        if (this.indent.length() > 0)
            for (int i = 0; i < this.depth; i++) writeRaw(this.indent);
    }

        private void writeQuoted(String  value) {
            // Both quote characters are escaped, so the value works with either setting of
            // quoteChar.
            writeRaw(this.quoteChar + escapeXml(value) + this.quoteChar);
        }

        private void writeRaw(String  text) {
            writeString(text, false);
        }
        private void writeString(String text, boolean escape) {
            if ((text != null) && (text.length() > 0)) {
                String  output = escape ? escapeXml(text) : text;

                // Encoding uses the current charset name on each call, so that name must be one
                // Charset.forName recognizes.
                byte[] bytes = output.getBytes(java.nio.charset.Charset.forName(getCharset()));
                writeBytes(bytes);
            }
        }

        private void writeBytes(byte[] bytes) {
            // hasWritten is set even when the bytes only go to the in-memory buffer.
            this.hasWritten = true;

            if (this.activeStream != null) {
                try
                {
                    this.activeStream.write(bytes, 0, bytes.length);
                }

                catch (IOException e)
                {
                    // Stream I/O errors are rethrown unchecked as ProcessException.
                    throw new ProcessException(e);
                }

            }
            else
            {
                this.buffer.append(bytes);
            }
        }

        private String escapeXml(String  text) {
            // "&" is replaced first so that entities added by the later replacements are not
            // escaped again; for example, "a<b" becomes "a&lt;b". None of the patterns has special
            // regex meaning.
            return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
        }

        @Override
        public void reportStatus(int code, String msg) {
        // Status is forwarded only when the constructor received a MessageSink; otherwise it is
        // dropped.
        if (this.errorListener != null)
            this.errorListener.onMessage(code, msg);
    }
}
