/*
 * Mutable name with a local part, prefix, base path and qualified name. setPrefix and setLocalName
 * rebuild qualifiedName as prefix:localName, or just localName when the prefix is empty. The
 * four-argument constructor stores qualifiedName as given, without rebuilding it.
 */
package DortaTra;

class PathName {
  public String localName;
  public String prefix;
  public String basePath;
  public String qualifiedName;

  public PathName(String localName) {
    this.localName = localName;
    prefix = "";
    basePath = "";
    qualifiedName = localName;
  }

  public PathName() {
    localName = "";
    prefix = "";
    basePath = "";
    qualifiedName = "";
  }

  public PathName(String prefix, String localName, String basePath,
      String qualifiedName) {
    this.localName = localName;
    this.prefix = prefix;
    this.basePath = basePath;
    this.qualifiedName = qualifiedName;
  }

  public PathName(String prefix, String localName, String basePath) {
    this.localName = localName;
    this.basePath = basePath;
    setPrefix(prefix);
  }

  public PathName(PathName path) {
    localName = path.localName;
    prefix = path.prefix;
    basePath = path.basePath;
    qualifiedName = path.qualifiedName;
  }

  /**
   * Joins the base path and local name with one slash: base "a/b" and local "c" give "a/b/c", base
   * "a/" gives "a/c", and an empty base gives "c".
   */
  public String getPath() {
    String path = localName;
    if (basePath.length() > 0 && !basePath.endsWith("/")) {
      path = "/" + path;
    }
    return basePath + path;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
    if (this.prefix.length() > 0) {
      qualifiedName = this.prefix + ":" + localName;
    } else {
      qualifiedName = localName;
    }
  }

  public void setLocalName(String localName) {
    this.localName = localName;
    setPrefix(prefix);
  }

  /**
   * Case-insensitive match against the qualified name, the local name or the full path.
   */
  public boolean matches(String name) {
    return qualifiedName.equalsIgnoreCase(name)
        || localName.equalsIgnoreCase(name) || name.equalsIgnoreCase(getPath());
  }
}
