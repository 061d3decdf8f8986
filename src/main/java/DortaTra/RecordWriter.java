package DortaTra;

import java.io.ByteArrayOutputStream;

/**
 * Collects the body of a handshake message.
 */
class RecordWriter extends ByteArrayOutputStream {
  // a two-byte big-endian length
  public void writeLength(int length) {
    write(length >> 8);
    write(length);
  }
}
