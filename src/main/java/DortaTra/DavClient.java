/*
 * Extends the HTTP client with WebDAV requests. Each request resets the request, builds headers
 * from the stored request headers plus headers for that call, and sets an HTTP verb and, for most
 * calls, an XML body. It then runs the action and clears the verb in a finally block. The lock,
 * depth, timeout, property and namespace fields persist between calls: the LOCK, COPY and MOVE
 * builders read them, and sendXmlRequest empties the property and namespace lists before the
 * response arrives. While an XML request runs, successful response blocks go to the state tracker,
 * and item, property and result callbacks are forwarded to the optional listener.
 */
package DortaTra;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Adds WebDAV operations (LOCK, UNLOCK, MKCOL, COPY, MOVE, DELETE, PROPFIND and PROPPATCH) to the HTTP client.
 */
public class DavClient extends HttpClientBase {
    /**
     * Element names for PROPPATCH operations, indexed by a property's operation: 1 gives "set" and
     * 2 gives "remove". Index 0 is never read because buildPropPatchBody skips operation 0.
     */
    private final static String[] ACTION_PREFIXES = {"", "set", "remove"};
    /**
     * Extra headers kept with normalized line endings; buildHeaders starts every request's header
     * block from this text.
     */
    private String requestHeaders = "";
    private String pendingHeaders = "";
    private String lockToken = "";
    private String lockScope = "";
    /**
     * Defaults to "write", and clearState restores that default. An empty value leaves the
     * locktype element out of the LOCK body.
     */
    private String lockType = "write";
    private String lockOwner = "";
    /**
     * Holds the Timeout header text ("", "Infinite" or "Second-N"), set either by setTimeout or
     * from the server's lock response.
     */
    private String timeout = "";
    /**
     * True only while propFindResults runs its request.
     */
    public boolean collecting = false;
    /**
     * A depth code, not the header value: 1, 2 and 3 send Depth 0, 1 and infinity, and any other
     * value sends no Depth header.
     */
    private int depth = 0;
    /**
     * Set to 1 only while sendXmlRequest's action runs, which makes onTransfer pass response data
     * to the state tracker.
     */
    private int responseMode = 0;
    private StateTracker stateTracker = null;
    protected Vector davNamespaces = new Vector();
    private Vector properties = new Vector();
    private Vector results = new Vector();
    /**
     * Cap on stored results: -1 means unlimited and a positive value limits the count. 0 or any
     * other negative value stores nothing.
     */
    private int maxResources = -1;
    private boolean overwrite = false;
    protected String body = "";
    private String contentType = "";
    private String contentLanguage = "";
    private DavEventListener listener = null;

    /**
     * Only a DavEventListener is kept as the listener; for any other object every forwarding
     * method does nothing. Exceptions from resetState are ignored, so construction always
     * completes.
     */
    public DavClient(Object eventListener, Object threadContext) {
        super(eventListener, threadContext);

        if (eventListener instanceof DavEventListener) {
            this.listener = (DavEventListener) eventListener;
        }

        try {
            resetState();
        } catch (ProcessException ignore) {
        }

        setCharsetMode(0);
        stateTracker = new StateTracker(this, threadContext);
    }

    @Override
    public void setConnected(boolean isConnected) {
        // stateTracker is assigned only on the constructor's last line, so a connection change
        // reported before then skips end().
        if (stateTracker != null) {
            stateTracker.end();
        }
        super.setConnected(isConnected);
    }

    @Override
    public void setRequestHeaders(String headers) {
        // Kept only in this class; the base class receives headers per request through
        // buildHeaders, not through this setter.
        requestHeaders = UrlUtil.normalizeLines(headers);
    }

    protected void setRawUrl(String url) {
        super.setUrl(url);
    }

    @Override
    public String getRequestHeaders() {
        return requestHeaders;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Maps the depth code to a header, e.g. depth 2 appends "Depth: 1\r\n"; depth 0 appends
     * nothing.
     */
    private void appendDepthHeader(StringBuffer headers) {

        switch (depth) {
            case 1:
                headers.append("Depth: 0\r\n");
                break;
            case 2:
                headers.append("Depth: 1\r\n");
                break;
            case 3:
                headers.append("Depth: infinity\r\n");
                break;
        }
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String type) {
        // Null becomes ""; resetRequest copies this value into the base request before each call.
        contentType = PlatformSupport.valueOrDefault(type, "");
    }

    @Override
    public String getContentLanguage() {
        return contentLanguage;
    }

    @Override
    public void setContentLanguage(String language) {
        contentLanguage = PlatformSupport.valueOrDefault(language, "");
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String output) {

        // Guarded by the inherited lock object, so the body is not replaced while another holder
        // of that lock uses it.
        synchronized (lock) {
            body = PlatformSupport.valueOrDefault(output, "");
        }
    }

    @Override
    public void onRequestStream(OutputStream stream) {
        super.onRequestStream(stream);

        // Once a request stream is supplied, the string body is dropped so the stream takes its
        // place.
        if (stream != null) {
            body = "";
        }
    }

    @Override
    public void onResponseStream(InputStream stream) {
        super.onResponseStream(stream);

        if (inputStream != null) {
            body = "";
        }
    }

    public void setLockToken(String token) {
        // Null becomes "", so the length checks in lock, unlock and copyOrMove need no null test.
        lockToken = token != null ? token : "";
    }

    public String getLockToken() {
        return lockToken;
    }

    public void setLockScope(String scope) {
        lockScope = scope != null ? scope : "";
    }

    public String getLockScope() {
        return lockScope;
    }

    public void setLockType(String type) {
        lockType = type != null ? type : "";
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockOwner(String ownerUrl) {
        lockOwner = ownerUrl != null ? ownerUrl : "";
    }

    public String getLockOwner() {
        return lockOwner;
    }

    public void setTimeout(int value) {
        // E.g. 0 gives "", -1 gives "Infinite" and 300 gives "Second-300".
        timeout = value == 0 ? "" : value == -1 ? "Infinite" : "Second-" + value;
    }


    /**
     * Parses the stored text without regard to case: "Second-600" returns 600, "Infinite" returns
     * -1 and anything else returns 0.
     */
    public int getTimeout() {
        if (timeout.toLowerCase().startsWith("second-")) {
            return (int) Long.parseLong(timeout.substring("second-".length()));
        } else if (timeout.toLowerCase().equals("infinite")) {
            return -1;
        } else {
            return 0;
        }
    }

    public Vector getDavNamespaces() {
        return davNamespaces;
    }

    /**
     * Adds the DAV: namespace with the prefix "xmlns" only if no entry already has the URI "DAV:",
     * so repeated calls add it once.
     */
    protected void ensureDavNamespace() {
        for (int n = 0; n < davNamespaces.size(); n++) {
            if ("DAV:".equals(((DavNamespace) davNamespaces.get(n)).getUri())) {
                return;
            }
        }
        davNamespaces.add(new DavNamespace("DAV:", "xmlns"));
    }

    /**
     * Ensures the DAV: namespace exists, then joins each namespace's text form with a leading
     * space. An exception ends the loop and keeps what was built so far.
     */
    protected String buildNamespaceAttributes() {
        StringBuffer attribs = new StringBuffer();
        ensureDavNamespace();
        try {
            for (int n = 0; n < davNamespaces.size(); n++) {
                DavNamespace ns = (DavNamespace) davNamespaces.elementAt(n);
                attribs.append(" " + ns.toString());
            }
        } catch (ProcessException ignore) {
        }
        return attribs.toString();
    }

    public DavProperty getProperty(int index) throws ProcessException {
        ensureProperty(index);
        return (DavProperty) properties.elementAt(index);
    }
    
     /**
      * Indexes outside 0..size-1 throw code 202; a null slot inside the range is filled with a new
      * empty DavProperty, so callers never see null.
      */
     void ensureProperty(int index) throws ProcessException {

        if (index < 0 || index >= properties.size()) {
            throw new ProcessException(202, "Invalid DAVPropertyIndex.");
        }

        if (properties.elementAt(index) == null) {
            properties.setElementAt(new DavProperty(), index);
        }
    }

    void clearProperties() {
        properties.clear();
    }

    public Vector getProperties() {
        return properties;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /**
     * Shrinking truncates the list. Growing appends new empty properties, e.g. from 2 to 4 adds
     * two.
     */
    void setPropertyCount(int value) {

        if (value <= properties.size()) {
            properties.setSize(value);
        } else {
            int count = properties.size();

            for (int n = count; n < value; n++) {
                properties.addElement(new DavProperty());
            }
        }
    }

    public Vector getResults() {
        return results;
    }

    @Override
    protected String processProperty(NameValuePair2 element)
            throws ProcessException {
        // A bare MaxResources setting reads the cap back as text; a setting with a value replaces
        // it. All other settings go to the base class.
        if (element.matchesName("MaxResources")) {
            if (element.isBare()) {
                return "" + maxResources;
            } else {
                maxResources = element.getIntValue();
                return "";
            }
        } else {
            return super.processProperty(element);
        }
    }

    /**
     * Compares names without regard to case and returns the first match, or -1.
     */
    public int indexOfProperty(String name) throws ProcessException {

        for (int i = 0; i < properties.size(); i++) {
            if (name.equalsIgnoreCase(getProperty(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfEmptyProperty() throws ProcessException {

        for (int i = 0; i < properties.size(); i++) {
            if ("".equalsIgnoreCase(getProperty(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reuses, in this order: a property whose name matches without regard to case, then the first
     * one with both an empty name and an empty value. Otherwise it appends a new property in the
     * DAV: namespace.
     */
    public void setProperty(String name, String value) throws ProcessException {
        int propIndex = indexOfProperty(name);

        if (propIndex == -1) {
            for (int i = 0; i < properties.size(); i++) {
                if (!"".equalsIgnoreCase(getProperty(i).getName())) continue;

                if (i == -1) {
                    break;
                } else if (getProperty(i).getValue().equals("")) {
                    propIndex = i;
                    break;
                }
            }
        }

        if (propIndex == -1) {
            properties.addElement(new DavProperty("DAV:", name, 0, "", value, ""));
        } else {
            getProperty(propIndex).setName(name);
            getProperty(propIndex).setValue(value);
        }
    }

    public void addNamespace(String name, String value) throws ProcessException {
        // The second argument is stored as the namespace URI and the first as its prefix.
        davNamespaces.add(new DavNamespace(value, name));
    }

    public void copy(String source, String destination) throws ProcessException {
        copyOrMove("COPY", source, destination);
    }

    public void move(String source, String destination) throws ProcessException {
        copyOrMove("MOVE", source, destination);
    }

    /**
     * Unlike indexOfProperty, the name must match exactly, case included, and a missing name
     * throws code 472.
     */
    public String getPropertyValue(String propertyName) throws ProcessException {

        for (int i = 0; i < properties.size(); i++) {

            if (getProperty(i).getName().equals(propertyName)) {
                return getProperty(i).getValue();
            }
        }
        throw new ProcessException(472, "No such property: " + propertyName + ".");
    }

    public void resetState() throws ProcessException {
        clearState();
    }

    /**
     * Leaves results, maxResources, contentType and contentLanguage untouched, so they survive a
     * reset.
     */
    protected void clearState() {
        super.reset(false);
        timeout = "";
        lockOwner = "";
        lockType = "write";
        lockScope = "";
        lockToken = "";
        pendingHeaders = "";
        requestHeaders = "";
        body = "";
        depth = 0;
        overwrite = false;
        properties.clear();
        davNamespaces.clear();
    }

    public void lock(String url) throws ProcessException {

        // Builds the Depth and Timeout headers, plus an If header when a token is already held.
        StringBuffer headers = buildHeaders();
        appendDepthHeader(headers);

        if (timeout.length() > 0) {
            headers.append("Timeout: ").append(timeout).append("\r\n");
        }

        // A stored token marks a refresh: the If header names it and no XML body is sent.
        if (lockToken.length() > 0) {
            headers.append("If: (<").append(lockToken).append(">)\r\n");
        }

        resetRequest();
        super.setUrl(url);
        setHttpMethod("LOCK");
        super.setRequestHeaders(headers.toString());

        // if not refreshing
        if (lockToken.length() == 0) {
            setRequestBody(UrlUtil.toBytes(buildLockBody()));
        }
        try {
            // The finally block clears the verb and puts back the base request body even when the
            // action fails.
            super.runAction(2);
        } finally {
            setHttpMethod("");
            setRequestBody(savedBody);
        }

        // Only status 200 is accepted; any other status, including 201, throws code 9999.
        if (getStatusCode(getStatusLine()).equals("200")) {

            XmlDocument document = new XmlDocument(null, lock);
            document.parse(UrlUtil.toText(getResponseBody()), true);

            // "[1]" selects the first child element, whose name (e.g. "write") becomes the lock
            // type.
            if (document.hasPath("/prop/lockdiscovery/activelock/locktype/[1]")) {
                document.setPath("/prop/lockdiscovery/activelock/locktype/[1]");
                lockType = document.getElementName();
            } else {
                lockType = "";
            }

            if (document.hasPath("/prop/lockdiscovery/activelock/lockscope/[1]")) {
                document.setPath("/prop/lockdiscovery/activelock/lockscope/[1]");
                lockScope = document.getElementName();
            } else {
                lockScope = "";
            }

            if (document.hasPath("/prop/lockdiscovery/activelock/owner/href")) {
                document.setPath("/prop/lockdiscovery/activelock/owner/href");
                lockOwner = document.getText();
            } else {
                lockOwner = "";
            }

            if (document.hasPath("/prop/lockdiscovery/activelock/timeout")) {
                document.setPath("/prop/lockdiscovery/activelock/timeout");
                timeout = document.getText();
            } else {
                timeout = "";
            }

            // A successful response must carry a lock token; without one the call throws code 476,
            // after the other fields have already been updated.
            if (document.hasPath("/prop/lockdiscovery/activelock/locktoken/href")) {
                document.setPath("/prop/lockdiscovery/activelock/locktoken/href");
                lockToken = document.getText();
            } else {
                throw new ProcessException(476, "Server did not return a locktokens value.");
            }
        } else {
            throw new ProcessException(9999, "Unknown server response: " + getStatusLine() + ".");
        }
    }

    public void unlock(String url) throws ProcessException {
        StringBuffer headers = buildHeaders();

        // The token is sent as Lock-Token; with no stored token the UNLOCK request goes without
        // it.
        if (lockToken.length() > 0) {
            headers.append("Lock-Token: <").append(lockToken).append(">\r\n");
        }

        resetRequest();
        super.setRequestHeaders(headers.toString());
        super.setUrl(url);
        setHttpMethod("UNLOCK");
        try {
            super.runAction(2);
        } finally {
            setHttpMethod("");
        }
    }

    public void makeCollection(String url) throws ProcessException {
        resetRequest();
        super.setRequestHeaders(buildHeaders().toString());
        super.setUrl(url);
        setHttpMethod("MKCOL");
        try {
            super.runAction(2);
        } finally {
            setHttpMethod("");
        }

        // Only a 207 multi-status response is treated as failure here; other statuses pass without
        // a check.
        if (getStatusCode(getStatusLine()).equals("207")) {
            throw new ProcessException(471, "Server error: " + getStatusLine());
        }
    }

    public void propFindDepthOne(String url) throws ProcessException {
        try {
            resetRequest();
            // Passes this class's body to the base class for the single call, and the finally
            // block clears it again.
            super.setBody(body);
            super.setRequestHeaders(buildHeaders().toString());
            super.setUrl(url);
            super.runAction(1);
        } finally {
            super.setBody("");
        }
    }

    public void putResource(String url, byte[] input) throws ProcessException {
        resetRequest();
        // The given bytes become the request body for this PUT; the saved body is put back
        // afterwards.
        setRequestBody(input);
        super.setRequestHeaders(buildHeaders().toString());

        try {
            super.put(url);
        } finally {
            setRequestBody(savedBody);
        }
    }

    public void getResource(String url) throws ProcessException {
        try {
            resetRequest();
            // The stored body is appended for the GET and cleared in the finally block.
            appendBody(body);
            super.setRequestHeaders(buildHeaders().toString());
            super.get(url);
        } finally {
            appendBody("");
        }
    }

    public void delete(String url) throws ProcessException {
        resetRequest();
        super.setRequestHeaders(buildHeaders().toString());
        super.setUrl(url);
        setHttpMethod("DELETE");

        try {
            super.runAction(2);
        } finally {
            setHttpMethod("");
        }

        if (getStatusCode(getStatusLine()).equals("207")) {
            throw new ProcessException(471, "Server error: " + getStatusLine());
        }
    }


    public void propFindNames(String url) throws ProcessException {
        // The prefix is read before buildNamespaceAttributes adds DAV:, but both yield "" when
        // DAV: uses the xmlns prefix.
        String prefix = getNamespacePrefix();
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<" + prefix + "propfind" + buildNamespaceAttributes() + ">"
                +
                "<" + prefix + "propname" + "/>"
                + "</" + prefix + "propfind" + ">";
        sendXmlRequest(url, "PROPFIND", body);
    }

    public void propFind(String url) throws ProcessException {
        sendXmlRequest(url, "PROPFIND", buildPropFindBody());
    }

    public void propPatch(String url) throws ProcessException {
        sendXmlRequest(url, "PROPPATCH", buildPropPatchBody());
    }

    /**
     * Clears earlier results and sends PROPFIND with an empty body, so results reflect this
     * request only.
     */
    public void propFindResults(String url) throws ProcessException {
        collecting = true;
        results.clear();
        sendXmlRequest(url, "PROPFIND", "");
        collecting = false;
    }

    protected StringBuffer buildHeaders() {
        // Copies the stored headers so that per-call additions never change requestHeaders.
        StringBuffer headers = new StringBuffer(requestHeaders);

        // Cache-Control is added only when the request state names a server.
        if (getRequestState().getServer().length() > 0) {
            headers.append("Cache-Control: no-cache\r\n");
        }
        return headers;
    }

    private void copyOrMove(String verb, String source, String destination) throws ProcessException {
        StringBuffer headers = buildHeaders();

        headers.append("Destination: ").append(destination).append("\r\n");
        appendDepthHeader(headers);

        // Overwrite is sent only as "T"; when false, no Overwrite header goes out.
        if (overwrite) {
            headers.append("Overwrite: ").append("T").append("\r\n");
        }

        if (lockToken.length() > 0) {
            headers.append("If: (<").append(lockToken).append(">)\r\n");
        }

        if (pendingHeaders.length() > 0) {
            setRequestBody(UrlUtil.toBytes(pendingHeaders));
        }

        resetRequest();
        setHttpMethod(verb);
        super.setUrl(source);
        super.setRequestHeaders(headers.toString());

        try {
            super.runAction(2);
        } finally {
            setHttpMethod("");
        }

        if (getStatusCode(getStatusLine()).equals("207")) {
            throw new ProcessException(471, "Server error: " + getStatusLine());
        }
    }

    private String buildLockBody() {
        StringBuffer xml = new StringBuffer();
        String prefix = getNamespacePrefix();
        // Produces lockinfo with optional lockscope and locktype, and always an owner href, even
        // an empty one.
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<" + prefix + "lockinfo" + buildNamespaceAttributes() + ">");

        if (lockScope.length() > 0) {
            String baseLockScope = lockScope;
            // Only the standard names "exclusive", "shared" and "write" get the DAV: prefix; other
            // values are written verbatim.
            if (baseLockScope.equals("exclusive") || baseLockScope.equals("shared")) {
                baseLockScope = prefix + baseLockScope;
            }
            xml.append("<" + prefix + "lockscope" + ">")
                    .append("<").append(baseLockScope).append("/>")
                    .append("</" + prefix + "lockscope" + ">");
        }

        if (lockType.length() > 0) {
            String baseLockType = lockType;
            if (baseLockType.equals("write")) {
                baseLockType = prefix + baseLockType;
            }
            xml.append("<" + prefix + "locktype" + ">")
                    .append("<").append(baseLockType).append("/>")
                    .append("</" + prefix + "locktype" + ">");
        }

        xml.append("<" + prefix + "owner" + ">")
                .append("<" + prefix + "href" + ">")
                .append(lockOwner)
                .append("</" + prefix + "href" + ">")
                .append("</" + prefix + "owner" + ">");

        xml.append("</" + prefix + "lockinfo" + ">");

        return xml.toString();
    }

    /**
     * Returns the DAV: namespace's prefix plus ":", e.g. "D:", unless the prefix is empty or
     * "xmlns". With several DAV: entries the last one wins.
     */
    protected String getNamespacePrefix() {
        String prefix = "";

        for (int i = 0; i < davNamespaces.size(); i++) {
            DavNamespace current = (DavNamespace) davNamespaces.get(i);

            if (current.getUri().equals("DAV:")) {
                if (current.getPrefix().length() > 0 && !current.getPrefix().equals("xmlns")) {
                    prefix = ((DavNamespace) davNamespaces.get(i)).getPrefix() + ":";
                }
            }
        }
        return prefix;
    }

    private String buildPropFindBody() throws ProcessException {

        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        String prefix = getNamespacePrefix();
        body.append("<" + prefix + "propfind" + buildNamespaceAttributes() + ">");

        // An empty property list asks for allprop; otherwise each property becomes an empty
        // element under prop.
        if (properties.size() == 0) {
            body.append("<" + prefix + "allprop" + "/>");
        } else {

            body.append("<" + prefix + "prop" + ">");

            for (int i = 0; i < properties.size(); i++) {
                DavProperty property = getProperty(i);
                // A property's own namespace selects its prefix; properties without one use the
                // DAV: prefix.
                body.append("<").append(property.getNamespace().length() > 0 ? namespacePrefixFor(property.getNamespace()) : prefix).append(property.getName() + "/>");
            }
            body.append("</" + prefix + "prop" + ">");
        }

        body.append("</" + prefix + "propfind" + ">");
        return body.toString();
    }

    /**
     * Returns the prefix of the first namespace with this URI whose prefix is not "xmlns", or ""
     * if there is none.
     */
    private String namespacePrefixFor(String namespace) {
        String prefix = "";

        for (int i = 0; i < davNamespaces.size(); i++) {
            DavNamespace element = (DavNamespace) davNamespaces.get(i);
            if (element.getUri().equals(namespace)) {
                if (!element.getPrefix().equals("xmlns")) {
                    prefix = element.getPrefix() + ":";
                    break;
                }
            }
        }
        return prefix;
    }

    private String buildPropPatchBody() throws ProcessException {

        StringBuffer body = new StringBuffer();
        String prefix = getNamespacePrefix();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        body.append("<" + prefix + "propertyupdate" + buildNamespaceAttributes() + ">");

        boolean valid = false;

        for (int i = 0; i < properties.size(); i++) {

            // Operation 0 skips the property; 1 and 2 wrap it in set or remove.
            int action = getProperty(i).getOperation();

            if (action == 0) {
                continue;
            }

            valid = true;
            DavProperty property = getProperty(i);
            body
                    .append("<" + prefix + ACTION_PREFIXES[action] + ">")
                    .append("<" + prefix + "prop" + ">")
                    .append("<")
                    .append(property.getNamespace().length() > 0 ? namespacePrefixFor(property.getNamespace()) : prefix)
                    .append(property.getName());

            // A non-empty value is written as element text, e.g.
            // <D:displayname>Doc</D:displayname>; an empty value gives an empty element.
            if (property.getValue().length() > 0) {
                body.append(">" + property.getValue() + "</").append(property.getNamespace().length() > 0 ? namespacePrefixFor(property.getNamespace()) : prefix).append(property.getName() + ">");
            } else {
                body.append("/>");
            }
            body.append("</" + prefix + "prop" + ">").append("</" + prefix + ACTION_PREFIXES[action] + ">");
        }

        // At least one property must have a non-zero operation, or code 477 is thrown before
        // anything is sent.
        if (!valid) {
            throw new ProcessException(477, "PatchProperties cannot be performed when no property operations are specified.");
        }
        body.append("</" + prefix + "propertyupdate" + ">");
        return body.toString();
    }

    /**
     * The caller builds the XML body before this call, while the properties and namespaces it used
     * are still set.
     */
    protected void sendXmlRequest(String url, String verb, String xml) throws ProcessException {
        resetRequest();
        StringBuffer header = buildHeaders();
        appendDepthHeader(header);
        super.setRequestHeaders(header.toString());
        setRequestContentType("text/xml; charset=\"utf-8\"");
        setHttpMethod(verb);
        super.setUrl(url);
        setRequestBody(UrlUtil.toBytes(xml));
        responseMode = 1;
        // Empties both lists after the body is built, so each list's settings apply to one request
        // and the lists start empty for the response.
        properties.setSize(0);
        davNamespaces.clear();
        // The tracker is started before the action so that it is ready for response blocks.
        stateTracker.begin();

        try {
            super.runAction(2);
        } finally {
            setRequestBody(savedBody);
            setHttpMethod("");
            // The finally block restores the body, clears the verb and stops response parsing,
            // even on failure.
            responseMode = 0;
        }
    }

    protected void resetRequest() {
        // keep the preserved value and the request state across the reset
        RequestState savedState = null;
        // Keeps the preserved value and a clone of the request state across reset(false); if
        // cloning fails, the state stays as the reset left it.
        String preservedValue = super.getPreservedValue();

        try {
            savedState = (RequestState) getRequestState().clone();
        } catch (Exception e) {
        }
        // clear the state
        super.reset(false);
        super.setPreservedValue(preservedValue);
        // Re-applies this class's content type and language, which the base reset would otherwise
        // lose.
        super.setContentType(contentType);
        super.setContentLanguage(contentLanguage);
        
        if (savedState != null) {
            setRequestState(savedState);
        }
    }

    @Override
    public void onTransfer(int channel, long dataLength, byte[] block) {
        if (listener != null) {
            // Each block is forwarded to the listener before any parsing, whatever the channel.
            listener.onTransfer(channel, dataLength, block.length, block);
        }

        try {
            // while an XML request is running, successful response data is parsed
            if (channel == 1 && responseMode == 1) {
                if (getStatusCode(getStatusLine()).startsWith("2")) {
                    try {
                        stateTracker.parse(UrlUtil.toText(block));
                    } catch (ProcessException e) {
                        // A parse error is reported but does not stop the transfer.
                        reportError(e);
                    }
                }
            }
        } catch (ProcessException ignore) {
        }
    }

    @Override
    public void onStatus(String version, int code, String description, String statusLine) {
        if (listener == null) {
            return;
        }

        listener.onResponse(version, code, description);
    }

    @Override
    public void onConnected(int code, String message) {

        if (listener == null) {
            return;
        }

        listener.onStatus(code, message);
    }

    @Override
    public void onError(int code, String message) {

        super.onError(code, message);

        if (listener == null) {
            return;
        }

        listener.onError(code, message);
    }

    @Override
    public void onHeader(String name, String value) {

        if (listener == null) {
            return;
        }

        // Headers and items are forwarded only while pendingRequest is null.
        if (pendingRequest == null) {
            listener.onHeader(name, value);
        }
    }

    @Override
    public void onRedirect(String location, boolean[] accept) {
        if (listener == null) {
            return;
        }

        listener.onFlag(location, accept);

    }

    public void onPropertyEvent(String name, int index, String value) {
        if (listener == null) {
            return;
        }

        listener.onProperty(name, index, value);
    }

    @Override
    public void onStartTransfer(int length) {
        if (listener == null) {
            return;
        }

        listener.onStart(length);
    }

    @Override
    public void onEndTransfer(int length) {
        if (listener == null) {
            return;
        }
        listener.onEnd(length);
    }

    @Override
    public void onDisconnected(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onMessage(code, message);
    }

    public void onItemEvent(String href, String name, String contentType, String lastModified, String resourceType,
                            boolean isCollection) {
        if (listener == null) {
            return;
        }

        if (pendingRequest == null) {
            listener.onItem(href, name, contentType, lastModified, resourceType, isCollection);
        }
    }

    public void onPairEvent(String prefix, String uri) {
        if (listener == null) {
            return;
        }
        
        listener.onPair(prefix, uri);
    }

    public void addResult(String etag, String resourceType, String href, String lastModified, String name, String contentType) {
        // E.g. maxResources 2: the first two results are stored and a third is not. The listener
        // below is still told about every result.
        if (maxResources == -1 || maxResources > 0 && results.size() < maxResources) {
            results.addElement(new PropertyValue(etag, resourceType, href, lastModified, name, contentType));
        }

        if (listener == null) {
            return;
        }

        listener.onResult(etag, resourceType, href, lastModified, name, contentType);
    }
}
