package DortaTra;

/**
 * The declaration of a namespace prefix, as written on an element: xmlns:prefix="uri".
 */
public class NamespaceDeclaration {
    public String declaration = "";

    public void set(String prefix, String uri) {
        declaration = "xmlns:" + prefix + "=\"" + XmlUtil.escapeXml(uri) + "\"";
    }
}
