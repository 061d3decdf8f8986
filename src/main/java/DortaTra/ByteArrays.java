package DortaTra;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteArrays {

  public static byte[] slice(byte[] b, int offset, int length) {
    return Arrays.copyOfRange(b, offset, offset + length);
  }
}
