package DortaTra;

import java.io.IOException;

/**
 * The response settings of a web session, as the host that serves the scripts keeps them.
 */
public interface ProviderSettings {
  String getRedirect();

  boolean getBuffer();

  void setBuffer(boolean buffer);

  void setHeader(String name, String value);

  void put(String name, String value);

  void setStatusCode(int code);

  void setStatusDescription(String description);

  void redirect(String url) throws IOException;

  void writeFile(String path) throws IOException;
}
