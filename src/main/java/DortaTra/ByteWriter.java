/*
 * Writes integers, floats and strings in little-endian order into an in-memory buffer. writeLength
 * prefixes lengths in a compact form, and buildPacket frames the content with a four-byte header.
 * Every write goes through writeBytes. Failures are turned into IOException by handleError, which
 * always throws.
 */
package DortaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ByteWriter
{
  protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public ByteWriter()
  {
  }

  /**
   * Lengths under 251 take one byte, and 251 is left for writeNull. Larger lengths use marker 252
   * with two bytes, 253 with three, or 254 with eight. For example, 300 becomes 252, 0x2C, 0x01.
   * Exactly 65535 falls into the three-byte form, and a negative length throws.
   */
  public void writeLength(long length)
    throws IOException
  {
    if (length < 0L)
      throwWriteError();
    if (length < 251L)
      writeByte((int)length);
    else if (length < 65535L) {
      writeByte(252);
      writeShort((int)length);
    }
    else if (length < 16777215L) {
      writeByte(253);
      writeUInt24((int)length);
    }
    else {
      writeByte(254);
      writeLong(length);
    }
  }

  public void writeNull() throws IOException {
    try {
      writeByte(251);
    } 
    catch (Exception e) { handleError(e); }

  }

  /**
   * The string is encoded for the collation by CharsetInfo. A null result is an error, and any
   * exception is rethrown as IOException carrying its message.
   */
  public void writeLengthEncodedString(String value, int collation)
    throws IOException
  {
    try
    {
      byte[] bytes = CharsetInfo.encode(value, collation);
      if (bytes == null) {
        throwWriteError();
      }
      writeLength(bytes.length);
      writeBytes(bytes);
    } 
    catch (Exception e) { handleError(e); }

  }

  public void writeLengthEncodedString(String value, CharsetEncoding charset) 
    throws IOException
  {
    try {
      byte[] bytes = value.getBytes(charset.getName());
      if (bytes == null) {
        throwWriteError();
      }
      writeLength(bytes.length);
      writeBytes(bytes);
    } 
    catch (Exception e) { handleError(e); }

  }

  /**
   * After the string, the bytes that CharsetInfo.getSample returns for the collation are written
   * as its terminator.
   */
  public void writeNullTerminatedString(String value, int collation) 
    throws IOException
  {
    try
    {
      byte[] bytes = CharsetInfo.encode(value, collation);
      if (bytes == null) {
        throwWriteError();
      }
      writeBytes(bytes);
      writeBytes(CharsetInfo.getSample(collation));
    }
    catch (Exception e) {
      handleError(e);
    }
  }

  public void writeNullTerminatedString(String value, CharsetEncoding charset)
    throws IOException
  {
    // A NUL character is added before encoding, so the terminator is encoded in the same charset
    // as the text.
    value = value + "\000";
    writeStringBytes(value, charset);
  }

  public void writeStringBytes(String value, int collation)
    throws IOException
  {
    try
    {
      byte[] bytes = CharsetInfo.encode(value, collation);
      if (bytes == null) {
        throwWriteError();
      }
      writeBytes(bytes);
    } 
    catch (Exception e) { handleError(e); }

  }

  public void writeStringBytes(String value, CharsetEncoding charset) 
    throws IOException
  {
    // A null charset falls back to iso-8859-1.
    String encoding = charset == null ? "iso-8859-1" : charset.getName();
    try {
      byte[] bytes = value.getBytes(encoding);
      if (bytes == null) {
        throwWriteError();
      }
      writeBytes(bytes);
    } 
    catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Only the low 8 bits of value are kept.
   */
  public void writeByte(int value) throws IOException {
    byte[] b = new byte[1];
    b[0] = (byte)(0xFF & value);
    writeBytes(b);
  }

  public void writeShort(int value) throws IOException {
    byte[] b = new byte[2];
    b[0] = (byte)(0xFF & value);
    b[1] = (byte)(0xFF & value >>> 8);
    writeBytes(b);
  }

  public void writeUInt24(int value) throws IOException {
    byte[] b = new byte[3];
    b[0] = (byte)(0xFF & value);
    b[1] = (byte)(0xFF & value >>> 8);
    b[2] = (byte)(0xFF & value >>> 16);
    writeBytes(b);
  }

  public void writeInt(int value) throws IOException {
    byte[] b = new byte[4];
    b[0] = (byte)(0xFF & value);
    b[1] = (byte)(0xFF & value >>> 8);
    b[2] = (byte)(0xFF & value >>> 16);
    b[3] = (byte)(0xFF & value >>> 24);
    writeBytes(b);
  }

  public void writeLong(long value) throws IOException {
    byte[] buffer = new byte[8];
    buffer[0] = (byte)(int)(255L & value);
    buffer[1] = (byte)(int)(255L & value >>> 8);
    buffer[2] = (byte)(int)(255L & value >>> 16);
    buffer[3] = (byte)(int)(255L & value >>> 24);
    buffer[4] = (byte)(int)(255L & value >>> 32);
    buffer[5] = (byte)(int)(255L & value >>> 40);
    buffer[6] = (byte)(int)(255L & value >>> 48);
    buffer[7] = (byte)(int)(255L & value >>> 56);
    writeBytes(buffer);
  }

  /**
   * ByteBuffer writes big-endian, and reversing the bytes makes floats and doubles little-endian
   * like the integer writers.
   */
  public void writeFloat(float value) throws IOException {
    writeBytes(reverseBytes(ByteBuffer.allocate(4).putFloat(value).array()));
  }

  public void writeDouble(double value) throws IOException {
    writeBytes(reverseBytes(ByteBuffer.allocate(8).putDouble(value).array()));
  }

  public void writeBytes(byte[] value) throws IOException {
    try {
      this.buffer.write(value);
    } catch (IOException e) {
      handleError(e);
    }
  }

  public byte[] reverseBytes(byte[] bytes) {
    byte[] result = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++)
      result[i] = bytes[(bytes.length - i - 1)];
    return result;
  }

  /**
   * The header holds the content size in three little-endian bytes, then the sequence byte. Only
   * the low 24 bits of the size are kept, and the buffer is not cleared afterwards.
   */
  public byte[] buildPacket(byte sequenceByte) {
    int size = this.buffer.size();
    byte[] header = new byte[4];
    header[0] = (byte)(0xFF & size);
    header[1] = (byte)(0xFF & size >>> 8);
    header[2] = (byte)(0xFF & size >>> 16);
    header[3] = sequenceByte;
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    try {
      output.write(header);
      output.write(this.buffer.toByteArray());
    } catch (IOException e) {
    }
    return output.toByteArray();
  }

  public byte[] toByteArray()
  {
    return this.buffer.toByteArray();
  }

  private void throwWriteError() throws IOException {
    handleError(null);
  }

  /**
   * Always throws. It uses the cause's message when there is a cause, or a translated generic
   * message when e is null.
   */
  private void handleError(Exception e) throws IOException {
    if (e != null) {
      String msg = "";

      msg = e.getMessage();
      throw new IOException(msg);
    }
    throw new IOException(Localizer.translate("Cannot write bytes to the stream."));
  }
}
