package DortaTra;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between text and bytes, and numbers packed in byte arrays.
 */
public class UrlUtil {

  public static byte[] toBytes(String s) {
    return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
  }

  public static String toText(byte[] b) {
    return b == null ? "" : new String(b, StandardCharsets.UTF_8);
  }

  /** Line breaks of any kind become CRLF. */
  public static String normalizeLines(String s) {
    return s == null ? "" : s.replaceAll("\r\n|\r|\n", "\r\n");
  }

  /** Reads the little-endian number in b[from..to). */
  public static long getLong(byte[] b, int from, int to) {
    long x = 0;
    for (int i = to - 1; i >= from; i--) {
      x = (x << 8) | (b[i] & 0xff);
    }
    return x;
  }

  /** Writes x little-endian into b[from..to). */
  public static void putLong(long x, byte[] b, int from, int to) {
    for (int i = from; i < to; i++) {
      b[i] = (byte) x;
      x >>>= 8;
    }
  }
}
