/*
 * Holds a 24-bit id and a one-byte type read from a ByteReader. read fills the id first, then the
 * type, and returns 0.
 */
package DortaTra;

import java.io.IOException;

class ValueHeader
{
  private int id;
  private byte type;

  public ValueHeader()
  {
    reset();
  }

  private void reset() {
    this.id = 0;

    this.type = 0;
  }

  public int getId() {
    return this.id;
  }

  public byte getType() {
    return this.type;
  }

  public int read(ByteReader reader) throws IOException {
    int length = 0;

    this.id = reader.readUInt24();
    this.type = ((byte)reader.readByte());
    return length;
  }
}
