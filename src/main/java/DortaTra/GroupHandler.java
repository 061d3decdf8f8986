/*
 * Callback interface receiving entries with content and credentials, plus path/value pairs.
 */
package DortaTra;

public interface GroupHandler {

  void onEntry(String parentPath, byte[] content, String login, String domain, String path, boolean[] cancel);

  void onPair(String path, String value);
  
}
