package DortaTra;

import java.io.File;

public class SysInfo
{
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final char[] EMPTY_CHARS = new char[0];

	public static final byte[] CR = new byte [] {'\r'};
	public static final byte[] LF = new byte [] {'\n'};
	public static final byte[] SPACE = new byte [] {' '};
	public static final byte[] TAB = new byte [] {'\t'};
	public static final byte[] CRLF = new byte [] {'\r', '\n'};
	public static final byte[] DOUBLE_CRLF = new byte [] {'\r', '\n', '\r', '\n'};
	public static final String FILE_SEPARATOR = File.separator;
	/**
	 * Falls back to \r\n when the property is absent.
	 */
	public static final String LINE_SEPARATOR = lineSeparator();
	/**
	 * Must stay after LINE_SEPARATOR: static fields initialise in declaration order, and placed
	 * earlier it would still be null.
	 */
	public static final byte[] LINE_SEPARATOR_BYTES = UrlUtil.toBytes(SysInfo.LINE_SEPARATOR);
	public static final String JDK_VERSION = jdkVersion();

	public static String lineSeparator()
	{
		return System.getProperty("line.separator", "\r\n" );
	}

  /**
     Returns "JDK" followed by the part of the java.version property
     after its first dot.
     */
    public static String jdkVersion()
    {
        // Get the version number from the JVM, if the property is set
		String version = System.getProperty("java.version", "1.1" );

        // Drops everything through the first dot. "1.8.0_202" gives "JDK8.0_202", "17.0.1" gives
        // "JDK0.1", and the default "1.1" gives "JDK1". With no dot, the whole string is kept.
        return "JDK" + version.substring( version.indexOf(".") + 1 );
    }

  /**
    get the name of the current platform
     */
    public static String getPlatformName()
    {
	return "Java";
    }
}
