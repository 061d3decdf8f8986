package DortaTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growing byte buffer; text is appended in its encoding (UTF-8 unless set).
 */
public class ByteBuilder extends ByteArrayOutputStream {
  private Charset encoding = StandardCharsets.UTF_8;

  public void setEncoding(String name) {
    encoding = Charset.forName("UTF8".equalsIgnoreCase(name) ? "UTF-8" : name);
  }

  public void append(byte[] b) {
    write(b, 0, b.length);
  }

  public void append(byte[] b, int offset, int length) {
    write(b, offset, length);
  }

  public void append(String s) {
    append(s.getBytes(encoding));
  }

  public void append(int b) {
    write(b);
  }

  public byte[] copyRange(int offset, int length) {
    return Arrays.copyOfRange(buf, offset, offset + length);
  }

  public String getString() {
    return new String(buf, 0, count, encoding);
  }

  public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
    if (aOffset + length > a.length || bOffset + length > b.length) return false;
    return Arrays.equals(a, aOffset, aOffset + length, b, bOffset, bOffset + length);
  }

  public static int indexOf(byte[] data, byte[] part) {
    for (int i = 0; i + part.length <= data.length; i++) {
      if (regionMatches(data, i, part, 0, part.length)) return i;
    }
    return -1;
  }
}
