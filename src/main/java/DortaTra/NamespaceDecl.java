package DortaTra;

/**
 * A namespace declaration written as "prefix=uri".
 */
public class NamespaceDecl {
  public String prefix;
  public String uri;

  public NamespaceDecl(String decl) {
    int eq = decl.indexOf('=');
    this.prefix = eq < 0 ? "" : decl.substring(0, eq).trim();
    this.uri = decl.substring(eq + 1).trim();
  }
}
