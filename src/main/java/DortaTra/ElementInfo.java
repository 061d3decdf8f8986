/*
 * Plain holder for an XML element's local name, prefix, namespace URI, value and language, each
 * starting as an empty string rather than null.
 */
package DortaTra;

class ElementInfo {
    String localName = "";

    String prefixName = "";

    String namespaceUri = "";

    String value = "";

    String language = "";
}
