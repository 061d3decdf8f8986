package DortaTra;

/**
 * An SSL/TLS cipher suite, by its two-byte code.
 */
class CipherSuite {
  // the export suites of RFC 2246, appendix A.5
  private static final int[] EXPORT = {0x0003, 0x0006, 0x0008, 0x000B, 0x000E, 0x0011, 0x0014, 0x0017, 0x0019};
  int code;

  public CipherSuite(int code) {
    this.code = code;
  }

  public boolean isExport() {
    for (int i = 0; i < EXPORT.length; i++) {
      if (EXPORT[i] == code) {
        return true;
      }
    }
    return false;
  }
}
