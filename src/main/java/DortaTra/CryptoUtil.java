package DortaTra;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Helpers of the public-key algorithms.
 */
class CryptoUtil {
  private static SecureRandom random = new SecureRandom();

  // the magnitude of b without the sign byte BigInteger may add
  static byte[] toUnsignedBytes(BigInteger b) {
    byte[] bytes = b.toByteArray();
    return bytes.length > 1 && bytes[0] == 0 ? ByteArrays.slice(bytes, 1, bytes.length - 1) : bytes;
  }

  static byte[] randomBytes(int length) {
    byte[] b = new byte[length];
    random.nextBytes(b);
    return b;
  }

  static boolean isValidKeySize(KeySizeRange[] sizes, int size) {
    for (int i = 0; i < sizes.length; i++) {
      KeySizeRange r = sizes[i];
      if (size >= r.getMin() && size <= r.getMax() && (r.getStep() == 0 ? size == r.getMin() : (size - r.getMin()) % r.getStep() == 0)) {
        return true;
      }
    }
    return false;
  }

  static void reportInvalidKeySize(KeySizeRange[] sizes) {
    StringBuffer sb = new StringBuffer("Invalid key size. Legal sizes:");
    for (int i = 0; i < sizes.length; i++) {
      sb.append(' ').append(sizes[i].getMin()).append('-').append(sizes[i].getMax()).append('/').append(sizes[i].getStep());
    }
    throw new CryptoException(sb.toString());
  }
}
