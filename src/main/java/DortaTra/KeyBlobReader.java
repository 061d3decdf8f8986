package DortaTra;

/**
 * Reads the fields of a key blob, each a 4-byte big-endian length and that many bytes (as in SSH).
 */
class KeyBlobReader {
  private byte[] data;
  private int pos;

  public KeyBlobReader(byte[] data) {
    this.data = data;
  }

  public byte[] readField() {
    int len = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
    if (len < 0 || len > data.length - pos - 4) {
      throw new IndexOutOfBoundsException("Field length " + len + " runs past the end of the key blob.");
    }
    byte[] field = new byte[len];
    System.arraycopy(data, pos + 4, field, 0, len);
    pos += 4 + len;
    return field;
  }

  public void skipField() {
    readField();
  }
}
