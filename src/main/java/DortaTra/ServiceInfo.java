package DortaTra;

/**
 * The name and address of the service the current session is served by.
 */
class ServiceInfo {
  /**
   * A host name as an XML name: characters other than letters, digits, '.', '-' and '_' become '_',
   * and a name that does not start with a letter or '_' gets '_' before it.
   */
  static String normalizeName(String name) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
    }
    if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
      sb.insert(0, '_');
    }
    return sb.toString();
  }

  /**
   * The URL of the current session's server without its query; empty without a session.
   */
  static String baseUrl() {
    SessionInfo session = Sessions.current();
    String url = session == null ? null : session.getServerUrl();
    if (url == null) {
      return "";
    }
    int q = url.indexOf('?');
    return q < 0 ? url : url.substring(0, q);
  }
}
