package DortaTra;

import java.io.File;

/**
 * Paths of the application, relative to its working directory.
 */
public class PathHelper {
  public static String toRelativePath(String path) {
    String base = new File("").getAbsolutePath();
    String full = new File(path).getAbsolutePath();
    return full.startsWith(base) ? full.substring(base.length()) : path;
  }
}
