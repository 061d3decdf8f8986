package DortaTra;

import java.io.File;

/**
 * Constants for the text protocols: CR, LF, Space, Tab, CRLF, etc.
 */
public class TextConstants {
  /**
   * An empty array of bytes
   */
  static final public byte[] EMPTY_BYTES = new byte[0];
  /**
   * An empty array of chars
   */
  static final public char[] EMPTY_CHARS = new char[0];
  /**
   * An empty string
   */
  static final public String EMPTY = "";
  /**
   * The 'Carriage Return' ('"\r"') character
   */
  static final public char CR = 13;
  /**
   * The 'Line Feed' ('"\n"') character
   */
  static final public char LF = 10;
  /**
   * The 'Space' (' ') character
   */
  static final public char SPACE = 32;
  /**
   * The 'Tabulation' ('\t') character
   */
  static final public char TAB = 9;
  /**
   * The 'Colon' (':') character
   */
  static final public char COLON = '\u003A';
  /**
   * The CR byte (0x0D)
   */
  static final public byte CR_BYTE = 13;
  /**
   * The LF byte (0x0A)
   */
  static final public byte LF_BYTE = 10;
  /**
   * The SPACE byte (0x20)
   */
  static final public byte SPACE_BYTE = 32;
  /**
   * The TAB byte (0x09)
   */
  static final public byte TAB_BYTE = 9;
  /**
   * The COLON byte (:)
   */
  static final public byte COLON_BYTE = 58;
  /**
   * The CR string
   */
  static final public String CR_STRING = "\r";
  /**
   * The LF String
   */
  static final public String LF_STRING = "\n";
  /**
   * The COLON String
   */
  static final public String COLON_STRING = ":";
  /**
   * The Carriage Return Line Feed ('"\r\n"') characters
   */
  static final public String CRLF = "\r\n";
  /**
   * The byte array of CR (0x0D)
   */
  static final public byte[] CR_ARRAY = new byte[]{13};
  /**
   * The byte array of LF (0x0A)
   */
  static final public byte[] LF_ARRAY = new byte[]{10};
  /**
   * The byte array of SPACE (' ')
   */
  static final public byte[] SPACE_ARRAY = new byte[]{32};
  /**
   * The byte array of Tab (TabChar)
   */
  static final public byte[] TAB_ARRAY = new byte[]{9};
  /**
   * The byte array of CRLF ("\r\n")
   */
  static final public byte[] CRLF_ARRAY = new byte[]{13, 10};
  /**
   * A CRLF_CRLF["\r\n\r\n"] array
   */
  static final public byte[] CRLF_CRLF_ARRAY = new byte[]{13, 10,
          13, 10};
  /**
   * The system file separator
   */
  static final public String FILE_SEPARATOR = File.separator;
  /**
   * The system line separator, "\r\n" if the property is not set
   */
  public static String LINE_SEPARATOR = lineSeparator();
  /**
   * The line separator as bytes
   */
  static final public byte[] LINE_SEPARATOR_BYTES = UrlUtil
          .toBytes(LINE_SEPARATOR);
  /**
   * "JDK" followed by the Java version after its first dot
   */
  static public String JDK_VERSION = jdkVersion();

  /**
   * Read into LINE_SEPARATOR when the class initializes; LINE_SEPARATOR_BYTES is computed from
   * that first value and does not follow later assignments to LINE_SEPARATOR.
   */
  public static String lineSeparator() {
    return System.getProperty("line.separator", "\r\n");
  }

  public static String jdkVersion() {
    String theVersion = System.getProperty("java.version", "1.1");
    // Drops everything up to and including the first dot: the default 1.1 gives JDK1, a.b.c gives
    // JDKb.c, and a value with no dot is kept whole.
    theVersion = "JDK" + theVersion.substring(theVersion.indexOf('.') + 1);
    return theVersion;
  }

  /**
   * Always returns "Java" (without the quotes)
   */
  public static String platformName() {
    return "Java";
  }
}
