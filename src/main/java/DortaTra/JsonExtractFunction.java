/*
 * Implements JSON_EXTRACT: it converts a dotted, bracketed JSON path into an XPath rooted at
 * /json, caches that conversion, parses the JSON text into an XmlDocument in JSON mode, and
 * returns either the serialized subtree of the selected node or its unquoted, unescaped text. A
 * null document gives null, as does a path that selects nothing.
 */
package DortaTra;

import java.util.Hashtable;

public class JsonExtractFunction  extends StringFunction implements Function{
    private static final String EMPTY_LOCK = "";
    /**
     * Maps each original path string to its converted XPath and is shared by all instances; writes
     * happen under the EMPTY_LOCK monitor.
     */
    private static Hashtable<String, String> pathCache = new Hashtable<String, String>();

    public String getInfo() {
        return "<rsb:info title='JSON_EXTRACT(json, jsonpath)' desc='Selects any value in a JSON array or object. The path to the array is specified in the jsonpath argument.  Return value is numeric or null.'><ns prefix=SqlString         name=http://www.vendor.example/formatters/string /><input name='json' desc='The JSON document to extract.' required='true'/><input name='jsonpath' desc='The XPath used to select the nodes. The JSONPath must be a string constant. The values of the nodes selected will be returned in a token-separated list.' required='true'/><output desc='Selects any value in a JSON array or object. Return value is numeric or null.' xsi:type='string'/></rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ServiceException {
        if (args.length < 2){
            throw ExceptionFactory.create("JSON_EXTRACT", "You must set at least two parameters.", new Object[0]);
        }

        if (args[0] == null) return null;
        String json = args[0];
        String xpath = args[1];

        boolean functionIsRelative = false;
        // A path not starting with "/", including every "$..." form, is evaluated as relative.
        if (!xpath.startsWith("/")) {
            functionIsRelative = true;
        }

        // check the cache
        if (!pathCache.containsKey(xpath)) {
            synchronized (EMPTY_LOCK) {
                // check again while holding the lock
                if (!pathCache.contains(xpath)) {
                    String adjustedXPath = xpath;
                    if (adjustedXPath.startsWith("$")) {
                        // Strip the $ root so the replace below works properly.
                        adjustedXPath = xpath.substring(1);
                    } else if (adjustedXPath.startsWith("x.")) {
                        // Strip the x root so the replace below works properly.
                        adjustedXPath = xpath.substring(1);
                    }

                    if (adjustedXPath.startsWith(".[")){
                        // Drop the dot in front of a leading bracket.
                        adjustedXPath = adjustedXPath.substring(1);
                    }

                    // Example: "$.store.book[0]" loses "$", becomes "/store/book[0]", then
                    // "/store/book/[0]", and finally "/json/store/book/[0]".
                    adjustedXPath = adjustedXPath.replace('.', '/');
                    adjustedXPath = adjustedXPath.replace("[", "/[");
                    adjustedXPath =  "/json" + adjustedXPath;
                    pathCache.put(xpath, adjustedXPath);
                }
            }
        }

        xpath = pathCache.get(xpath);

        // parse the document
        XmlDocument xml = new XmlDocument(null, new Object());
        xml.setJsonMode(true);
        xml.parse(json, false);
        xml.setRelative(functionIsRelative);

        XPathNode element = xml.selectNode(xpath);
        if (element == null) return null;

        // A node with children is returned as subtree text after the document is pointed at the
        // path; a leaf returns its text.
        if (element.childCount() > 0) {
            xml.setPath(xpath);
            return xml.getXSubTree();
        } else {
            String value = element.getText();
            // A leaf such as "\"a\"" has its outer quotes removed before unescaping; unquoted text
            // such as a number is only unescaped.
            if (value != null && value.startsWith("\"") && value.endsWith("\"")){
                return PlatformSupport.unescape(value.substring(1, value.length() - 1));
            }
            return PlatformSupport.unescape(value);
        }
    }

}
