/*
 * Exposes header fields as custom variables under the _httpheaders scope. Values and names are
 * read from the current session's auth context, and writes go to the session settings. select
 * returns a new view whose name pattern listNames applies together with the caller's pattern.
 */
package DortaTra;

import java.util.Vector;

/**
 * HttpHeaders
 * Provides access to http header fields.
 */
class HttpHeaders extends CustomVariables {

    public static final String HTTP_HEADERS_NAME = "_httpheaders";

    private CacheContext request = null;
    private SessionInfo headerSource = null;
    public String namePattern = "*";

    public HttpHeaders (CacheContext context) {
        request = context;
        scopeName = HTTP_HEADERS_NAME;
        // The session is captured once here. With no current session, getValue returns null,
        // listNames returns an empty list, and setValue only updates the content type.
        headerSource = Sessions.current();
    }

    @Override
    public CustomVariables select (String name, boolean clone) {
        // The clone flag is ignored; the new view takes the session current at the time of the
        // call.
        HttpHeaders selected = new HttpHeaders(request);
        selected.namePattern = name;
        return selected;
    }

    @Override
    public String getValue (String header, boolean allowMultiple) {
        String value = null;
        if (headerSource != null) {
            value = headerSource.getAuthContext().get(header);
        }
        return value;
    }

    @Override
    public Vector listNames (String name, boolean allowMultiple) {
        String pattern = name;
        if (pattern == null) pattern = "*";
        Vector list = new Vector();
        if (headerSource != null) {
            String[] fields = headerSource.getAuthContext().names();
            for (int j=0; j<fields.length; j++) {
                String currentField = fields[j];
                // A field is listed only if it matches both the given pattern (default "*") and
                // this view's namePattern.
                if (Wildcard.matches(currentField, pattern) && Wildcard.matches(currentField, namePattern)) {
                    list.add(currentField);
                }
            }
        }
        return list;
    }

    @Override
    public void setValue (String name, String value) {
        // Content-Type is matched case-insensitively and also copied into the request's content
        // type, even when there is no session.
        if (name.toLowerCase().equals("content-type")) request.info.contentType = value;
        if (headerSource != null) {
            headerSource.getSettings().put(name, value);
        }
    }

}
