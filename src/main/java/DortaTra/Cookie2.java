/*
 * Holds one HTTP cookie's name, value, expires, domain, path, secure flag and HttpOnly flag, and
 * can parse a cookie header string into one. Equality and hashing are driven by the name, so a
 * cookie also equals a String holding its name.
 */
package DortaTra;

import java.util.Vector;

public class Cookie2 extends CloneableValue {
  
  public static Cookie2 parse(String cookie) {
    // The first parameter supplies name and value. expires, domain and path are looked up by name
    // in the list, secure is set by its presence alone, and HttpOnly is always false here. Input
    // that parses to no parameters returns null. When the first parameter is id with value 7 and a
    // secure parameter is present, the cookie gets name id, value 7 and secure true.
    Vector list = HeaderParam.parse(cookie);
    Cookie2 nc = null;
    if (list.size() > 0) {
      HeaderParam first = (HeaderParam) list.elementAt(0);
      nc = new Cookie2(
        first.getName(), 
        first.getValue(), 
        HeaderParam.findValue(list, "expires"), 
        HeaderParam.findValue(list, "domain"), 
        HeaderParam.findValue(list, "path"), 
        HeaderParam.containsParam(list, "secure"), 
        false);
    }
      
    return nc;
  }
  
  private String name;
  private String value;
  private String expires;
  private String domain;
  private String path;
  private boolean secure;
  private boolean httpOnly;
    
  public Cookie2() {
    // The no-argument and two-argument constructors use empty strings and mark the cookie
    // HttpOnly.
    this("", "", "", "", "", false, true);
  }
    
  public Cookie2(String name, String value) {
    this(name, value, "", "", "", false, true);
  }
    
  public Cookie2(
    String name, 
    String value, 
    String expires, 
    String domain, 
    String path, 
    boolean secure, 
    boolean httpOnly) {
    
    this.name = name;
    this.value = value;
    this.expires = expires;
    this.domain = domain;
    this.path = path;
    this.secure = secure;
    this.httpOnly = httpOnly;
  }
    
  public String getName() {
    return name;
  }
    
  public String getValue() {
    return value;
  }
    
  public String getExpires() {
    return expires;
  }
    
  public String getDomain() {
    return domain;
  }
    
  public String getPath() {
    return path;
  }
    
  public boolean isSecure() {
    return secure;
  }
    
  public void setName(String name) {
    this.name = name;
  }
    
  public void setValue(String value) {
    this.value = value;
  }
  
  public boolean isHttpOnly() {
    return httpOnly;
  }
    
  @Override
  public boolean equals(Object o) {
    if (o instanceof String) {
      return name.equals((String) o);
    }
    else if (o instanceof Cookie2) {
      Cookie2 other = (Cookie2) o;
      // Value, expires and both flags are ignored, so two cookies with the same name, domain and
      // path are equal even when their values differ.
      return (name.equals(other.name) && 
              domain.equals(other.domain) && 
              path.equals(other.path));
    }
    else {
      return super.equals(o);
    }
  }
    
  @Override
  public int hashCode() {
    return name.hashCode();
  }
    
  @Override
  public String toString() {
    return name + "=" + value;
  }
    
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
