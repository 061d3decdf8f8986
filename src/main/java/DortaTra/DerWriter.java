package DortaTra;

import java.io.ByteArrayOutputStream;

/**
 * Builds DER: values are appended, then the whole is wrapped in a tag and length.
 */
class DerWriter {
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void write(byte[] data) {
    out.write(data, 0, data.length);
  }

  public void writeValue(byte[] value, int tag) {
    out.write(tag);
    int len = value.length;
    if (len < 128) {
      out.write(len);
    } else {
      int n = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--) {
        out.write(len >>> (8 * i));
      }
    }
    write(value);
  }

  public void writeObjectId(String oid, int tag) {
    String[] arcs = oid.split("\\.");
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int i = 1; i < arcs.length; i++) {
      long v = Long.parseLong(arcs[i]);
      if (i == 1) {
        v += 40 * Long.parseLong(arcs[0]);
      }
      int n = 0;
      while ((v >>> (7 * (n + 1))) != 0) {
        n++;
      }
      for (; n >= 0; n--) {
        body.write((int) ((v >>> (7 * n)) & 0x7f) | (n > 0 ? 0x80 : 0));
      }
    }
    writeValue(body.toByteArray(), tag);
  }

  // turns what was written so far into the contents of one value with this tag
  public void wrap(int tag) {
    byte[] contents = out.toByteArray();
    out.reset();
    writeValue(contents, tag);
  }

  public byte[] toByteArray() {
    return out.toByteArray();
  }
}
