package DortaTra;

/**
 * Reads BER/DER values (tag, length, contents) one after another from a byte range.
 */
class DerReader {
  private byte[] data;
  private int pos;
  private int end;
  private int tag = -1;

  public DerReader(byte[] data) {
    this(data, 0, data.length);
  }

  DerReader(byte[] data, int start, int end) {
    this.data = data;
    this.pos = start;
    this.end = end;
  }

  // tag of the value read or entered last
  public int getTag() {
    return tag;
  }

  // tag of the next value, which is not consumed
  public int readTag() {
    return data[pos] & 0xff;
  }

  // reads a header and goes on with its contents
  public void readSequence() {
    int[] h = header(data, pos);
    if (h == null) {
      throw new ProcessException(446, "Error decoding: data truncated.");
    }
    tag = data[pos] & 0xff;
    pos += h[0];
    if (h[1] >= 0) {
      end = pos + h[1];
    }
  }

  // reads the next value and returns its contents
  public byte[] readBytes() {
    int[] h = header(data, pos);
    int stop = endOf(data, pos, end);
    tag = data[pos] & 0xff;
    int from = pos + h[0];
    byte[] contents = new byte[stop - from - (h[1] < 0 ? 2 : 0)];
    System.arraycopy(data, from, contents, 0, contents.length);
    pos = stop;
    return contents;
  }

  // reads the next value and returns it whole (tag, length and contents)
  public byte[] readElement() {
    int stop = endOf(data, pos, end);
    tag = data[pos] & 0xff;
    byte[] tlv = new byte[stop - pos];
    System.arraycopy(data, pos, tlv, 0, tlv.length);
    pos = stop;
    return tlv;
  }

  // reads the next value and returns a reader over its contents
  public DerReader readConstructed() {
    int[] h = header(data, pos);
    int stop = endOf(data, pos, end);
    tag = data[pos] & 0xff;
    DerReader inner = new DerReader(data, pos + h[0], stop - (h[1] < 0 ? 2 : 0));
    inner.tag = tag;
    pos = stop;
    return inner;
  }

  public boolean atEnd() {
    return pos >= end;
  }

  // checks that all contents of a constructed value were read
  public void close() {
    if (pos != end) {
      throw new ProcessException(446, "Error decoding: unexpected data at the end of a value.");
    }
  }

  /**
   * Returns {header size, content length (-1 if indefinite)} of the value at off,
   * or null when the buffer ends before the header does.
   */
  static int[] header(byte[] b, int off) {
    if (off + 2 > b.length) {
      return null;
    }
    int l = b[off + 1] & 0xff;
    if (l < 0x80) {
      return new int[] {2, l};
    }
    if (l == 0x80) {
      return new int[] {2, -1};
    }
    int n = l & 0x7f;
    if (n > 4 || off + 2 + n > b.length) {
      if (n > 4) {
        throw new ProcessException(446, "Error decoding: length too long.");
      }
      return null;
    }
    int len = 0;
    for (int i = 0; i < n; i++) {
      len = (len << 8) | (b[off + 2 + i] & 0xff);
    }
    return new int[] {2 + n, len};
  }

  // offset just after the value at off; indefinite lengths are followed to their 00 00
  static int endOf(byte[] b, int off, int limit) {
    int[] h = header(b, off);
    if (h == null) {
      throw new ProcessException(446, "Error decoding: data truncated.");
    }
    int p = off + h[0];
    if (h[1] >= 0) {
      p += h[1];
    } else {
      while (p + 2 <= limit && (b[p] != 0 || b[p + 1] != 0)) {
        p = endOf(b, p, limit);
      }
      p += 2;
    }
    if (p > limit) {
      throw new ProcessException(446, "Error decoding: data truncated.");
    }
    return p;
  }
}
