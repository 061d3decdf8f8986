/*
 * Shared string constants that name entry types, open modes ("r", "w", "+"), forward and backward
 * flags, and an encoding name; the class has no behavior.
 */
package DortaTra;

public class FileConstants
{
  public static final String FILE_TYPE = "file";
  public static final String DIR_TYPE = "dir";
  public static final String ALL_TYPE = "all";
  public static final String UNKNOWN_TYPE = "unknown";
  public static final String READ_MODE = "r";
  public static final String WRITE_MODE = "w";
  public static final String APPEND_MODE = "+";
  public static final String FORWARD_FLAG = "f";
  public static final String BACKWARD_FLAG = "b";
  public static final String EMPTY = "";
  public static final String ENCODING_UTF8 = "utf-8";
}
