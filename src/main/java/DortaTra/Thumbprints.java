package DortaTra;

import java.security.MessageDigest;

/**
 * Certificate thumbprints: the hex digest of the encoded certificate.
 */
class Thumbprints {
  // alg is MD5, SHA1 or SHA256
  public static String compute(String alg, byte[] encoded) {
    try {
      byte[] h = MessageDigest.getInstance(alg.startsWith("SHA") ? "SHA-" + alg.substring(3) : alg).digest(encoded);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < h.length; i++) {
        sb.append(Character.toUpperCase(Character.forDigit((h[i] >> 4) & 15, 16)));
        sb.append(Character.toUpperCase(Character.forDigit(h[i] & 15, 16)));
      }
      return sb.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new ProcessException(0x10f, "Unsupported thumbprint algorithm " + alg + ".");
    }
  }
}
