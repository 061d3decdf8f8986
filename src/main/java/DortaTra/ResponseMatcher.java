/*
 * Receives chunks tagged with a user, group and host, and decides whether each matches the
 * configured login, name, domain and thumbprint filters. It also collects message lines into a
 * text buffer. writeChunk records the latest chunk's data and names, then sets result[0] to true
 * only when every non-empty filter matches. getText returns the collected lines until clear starts
 * a new buffer.
 */
package DortaTra;

public class ResponseMatcher implements ChunkHandler {

  private StringBuffer buffer = new StringBuffer();
  private byte[] data;
  private String nameFilter = "";
  private String domainFilter = "";
  private String loginFilter = "";
  private String thumbprintFilter = "";  
  private String group = "";
  private String host = "";
  private String user = "";
  private String commonName = "";
  
  public void clear() {
    buffer = new StringBuffer();
  }
  
  public String getNameFilter() {
    return nameFilter;
  }

  public void setNameFilter(String value) throws ProcessException {
    this.nameFilter = value;
  }

  public String getDomainFilter() {
    return domainFilter;
  }

  public void setDomainFilter(String value) throws ProcessException {
    this.domainFilter = value;
  }

  public String getLoginFilter() {
    return loginFilter;
  }

  public void setLoginFilter(String value) throws ProcessException {
    this.loginFilter = value;
  }

  public String getThumbprintFilter() {
    return thumbprintFilter;
  }

  public void setThumbprintFilter(String value) throws ProcessException {
    this.thumbprintFilter = value;
  }

  public byte[] getData() {
    return data;
  }
  
  public String getGroup() {
    return group;
  }
  
  public String getHost() {
    return host;
  }
  
  public String getUser() {
    return user;
  }
  
  public String getCommonName() {
    return commonName;
  }
  
  public String getText() {
    return buffer.toString();
  }
  
  public void writeChunk(
    byte[] data, 
    String user, 
    String group, 
    String host, 
    boolean[] result) {
       
    // The chunk is recorded before any check, so the getters reflect the last chunk seen even when
    // it does not match or a match was already found.
    this.data = data;
    this.user = user;
    this.group = group;
    this.host = host;
    if (result[0]) return;
    
    // With all four filters empty nothing matches, so result[0] stays false.
    if (nameFilter.length() == 0 && 
        domainFilter.length() == 0 && 
        loginFilter.length() == 0 &&
        thumbprintFilter.length() == 0) return;
    
    if (loginFilter.length() != 0) {
      if (!loginFilter.equals(user)) return;
    }
    
    // The name filter is compared with group and the domain filter with host, both by exact
    // case-sensitive equality.
    if (nameFilter.length() != 0) {
      if (!nameFilter.equals(group)) return;
    }
    
    if (domainFilter.length() != 0) {
      if (!domainFilter.equals(host)) return;
    }
    
    if (thumbprintFilter.length() != 0) {
      try {
        CertificateInfo info = new CertificateInfo(data);
        if (!thumbprintFilter.equals(info.getThumbprint())) {
          return;
        }
      }
      catch (ProcessException e) {
        // an unreadable certificate cannot match the thumbprint
        return;
      }
    }
    
    result[0] = true;
  }

  public void onMessage(String message) {
    // Each message becomes one line ending in CRLF.
    buffer.append(message + "\r\n"); 
  }  
  
}
