package DortaTra;

/**
 * The cipher state of one direction of an SSL/TLS connection: its suite, key and IV.
 */
class CipherState {
  // every connection starts with TLS_NULL_WITH_NULL_NULL
  CipherSuite suite = new CipherSuite(0);
  byte[] key;
  byte[] iv;

  public boolean isActive() {
    return key != null;
  }

  public void setKey(byte[] key) {
    this.key = key;
  }

  public void setKeys(byte[] key, byte[] iv) {
    setKey(key);
    this.iv = iv;
  }
}
