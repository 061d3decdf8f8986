/*
 * Packs variable-width bit fields into a byte array, least significant bits first, and lets
 * callers drain the finished bytes. writeBits collects bits in bitBuffer and writes two bytes
 * whenever 16 or more are pending. flushBits writes the remainder, and readInto copies bytes out
 * between readPos and writePos. The array doubles in size when writing gets close to its end.
 */
package DortaTra;

public class BitOutputBuffer
{
  protected byte[] data = new byte[33068];
  int readPos;
  int writePos;
  int bitBuffer;
  int bitCount;
  /**
   * Kept 20 bytes below the array length, which leaves headroom for the two-byte writes made after
   * the limit check.
   */
  int limit = 33048;

  public void reset()
  {
    this.readPos = 0;
    this.writePos = 0;
    this.bitCount = 0;
    this.bitBuffer = 0;
  }

  public void grow() {
    byte[] n = new byte[this.data.length * 2];
    System.arraycopy(this.data, 0, n, 0, this.data.length);
    this.data = n;
    this.limit = (this.data.length - 20);
  }

  public void flushBits() {
    if (this.writePos == this.data.length)
      grow();
    if (this.bitCount > 0) {
      this.data[(this.writePos++)] = ((byte)this.bitBuffer);

    }

    if (this.bitCount > 8) {
      this.data[(this.writePos++)] = ((byte)(this.bitBuffer >> 8));

    }

    this.bitBuffer = 0;
    this.bitCount = 0;
  }

  public void writeBits(int value, int bitCount) {
    // New bits go above the pending ones. For example, with 12 bits pending, writing 5 more gives
    // 17, so two bytes are stored and 1 bit stays in bitBuffer.
    this.bitBuffer |= value << this.bitCount;
    this.bitCount += bitCount;
    if (this.bitCount >= 16) {
      if (this.writePos > this.limit) {
        grow();
      }
      this.data[(this.writePos++)] = ((byte)this.bitBuffer);
      this.data[(this.writePos++)] = ((byte)(this.bitBuffer >> 8));

      this.bitBuffer >>>= 16;
      this.bitCount -= 16;
    }
  }

  public boolean isEmpty() {
    return this.writePos == 0;
  }

  /**
   * One whole pending byte is moved into data first, so it can be read. Once everything written
   * has been read, both positions go back to 0 and the array is reused from the start.
   */
  public int readInto(byte[] buffer, int position, int byteCount) {
    if (this.bitCount >= 8) {
      this.data[(this.writePos++)] = ((byte)this.bitBuffer);
      this.bitBuffer >>>= 8;
      this.bitCount -= 8;
    }

    int remaining = Math.min(byteCount, this.writePos - this.readPos);
    System.arraycopy(this.data, this.readPos, buffer, position, remaining);
    this.readPos += remaining;
    if (this.readPos == this.writePos) {
      this.writePos = 0;
      this.readPos = 0;
    }
    return remaining;
  }
}
