package DortaTra;

/**
 * DSA key parameters as unsigned big-endian bytes.
 */
class DsaKeyParams {
  byte[] p;
  byte[] q;
  byte[] g;
  byte[] y;
  byte[] x;
}
