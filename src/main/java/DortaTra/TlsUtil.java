package DortaTra;

/**
 * Constants and helpers of SSL 3.0 and TLS.
 */
class TlsUtil {
  // the Finished message senders of SSL 3.0 and labels of TLS
  static final byte[] SSL3_CLIENT_LABEL = {0x43, 0x4C, 0x4E, 0x54};
  static final byte[] SSL3_SERVER_LABEL = {0x53, 0x52, 0x56, 0x52};
  static final byte[] TLS_CLIENT_LABEL = UrlUtil.toBytes("client finished");
  static final byte[] TLS_SERVER_LABEL = UrlUtil.toBytes("server finished");

  static byte[] concat(byte[] a, byte[] b) {
    byte[] r = new byte[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }
}
