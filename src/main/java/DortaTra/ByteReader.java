/*
 * Reads little-endian integers, floats, size codes and strings from one byte array through a
 * single ByteArrayInputStream cursor, so each call consumes bytes that later calls no longer see,
 * and callers must read fields in the order they were stored. Strings are framed by a size code, a
 * given length, a zero terminator or the end of the data. They are decoded either by a numeric
 * charset ID through CharsetInfo or by a CharsetEncoding name. Any shortfall, bad size code or
 * decoding exception ends as an IOException through failReadWith.
 */
package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Reading operations on data being parsed.
 */
class ByteReader
{
    private ByteArrayInputStream input;

    public ByteReader(byte[] data) {
        this.input = new ByteArrayInputStream(data);
    }

    /**
     * ByteArrayInputStream.available() is the exact count of unread bytes, so this is false only
     * once the array is used up.
     */
    public boolean hasRemaining() { return this.input.available() > 0; }

    /**
     * Decodes a one-byte size code: 0 to 250 are the size itself, 251 means null and gives -1,
     * 252, 253 and 254 are followed by a 2-, 3- or 8-byte little-endian size, and 255 fails. For
     * example, bytes FC 10 27 give 252 and then 0x2710, which is 10000.
     */
    public long readSize() throws IOException {
        int size8 = this.readByte();
        if (size8 <= 251) {
            return size8 == 251 ? -1 : size8;
        } else if (size8 == 252) {
            return this.readUShort();
        } else if (size8 == 253) {
            return this.readUInt24();
        } else if (size8 == 254) {
            return this.readLong();
        } else {
            // failRead always throws, so this return only satisfies the compiler.
            failRead();
            return 0;
        }
    }

    public String readStringWithLength(int charsetID) throws IOException {
        int size = (int) this.readSize();
        // A null marker (code 251) yields a null string, not an empty one.
        if (size < 0) {
            return null;
        } else {
            // Rejects a size larger than the bytes left before any are consumed, so readBytes
            // never comes back short here.
            checkAvailable(size);
            byte[] sequence = this.readBytes(size);
            try {
                return CharsetInfo.decode(sequence, charsetID);

            } catch (Exception e) {
                // Only the message of the decoding exception survives; its type and cause are
                // dropped.
                failReadWith(e);
                return null;
            }
        }
    }

    public String readLengthPrefixedString(CharsetEncoding encoding) throws IOException {
        int size = (int) this.readSize();
        if (size < 0) {
            return null;
        } else {
            checkAvailable(size);
            byte[] bytes = this.readBytes(size);
            try {
                // An unknown charset name makes this constructor throw, which becomes an
                // IOException below.
                return new String(bytes, encoding.getName());
            } catch (Exception e) {
                failReadWith(e);
                return null;
            }
        }
    }

    //arbitrary length strings
    public String readStringOfLength(int charsetID, int numBytes) throws IOException {
        checkAvailable(numBytes);
        byte[] sequence = this.readBytes(numBytes);
        try {
            return CharsetInfo.decode(sequence, charsetID);
        } catch (Exception e) {
            failReadWith(e);
            return null;
        }
    }

    public String readStringToEnd(int charsetID) throws IOException {
        // Consumes every remaining byte, so nothing can be read after this call.
        byte[] sequence = this.readAvailableBytes();
        try {
            return CharsetInfo.decode(sequence, charsetID);
        } catch (Exception e) {
            failReadWith(e);
            return null;
        }
    }

    public String readStringWithCharset(CharsetEncoding encoding, int numBytes) throws IOException {
        checkAvailable(numBytes);
        byte[] bytes = this.readBytes(numBytes);
        try {
            return new String(bytes, encoding.getName());
        } catch (Exception e) {
            failReadWith(e);
            return null;
        }
    }

    public String readRemainingString(CharsetEncoding encoding) throws IOException {
        byte[] bytes = this.readAvailableBytes();
        try {
            return new String(bytes, encoding.getName());
        } catch (Exception e) {
            failReadWith(e);
            return null;
        }
    }

    public String readNullTerminated(CharsetEncoding encoding) throws IOException {
        // wideChars=true keeps the loop from checking for the end of data, so a missing terminator
        // makes readByte throw instead of returning a partial string.
        return readNullTerminatedString(encoding, true);
    }

    // Reads a string until its zero terminator. Unless wideChars is
    // set, reading also stops once no bytes remain.
    public String readNullTerminatedString(CharsetEncoding encoding, boolean wideChars) throws IOException {
        // A null encoding falls back to ISO-8859-1.
        String enc = (encoding == null) ? "iso-8859-1" : encoding.getName();
        ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
        int unitSize = 1;
        try {
            // The unit width is the byte length of the encoded zero character, e.g. 1 for
            // ISO-8859-1; if encoding fails, failReadWith throws before the loop starts.
            unitSize = "\0".getBytes(enc).length;
        } catch (Exception e) {
            failReadWith(e);
        }
        // The end-of-data check runs only before the first byte of a unit, so a truncated unit
        // still fails in readByte.
        while (wideChars || hasRemaining()) {
            int _byte = readByte();
            // a character is read whole, so only an aligned zero character ends the string
            byte[] unit = new byte[unitSize];
            unit[0] = (byte) _byte;
            for (int i = 1; i < unitSize; ++i) {
                unit[i] = (byte) readByte();
            }
            // With 2-byte units, 00 41 is kept as text because its second byte is not zero; only
            // 00 00 ends the string.
            if (_byte == 0) {
                boolean ready = true;
                for (int i = 1; i < unitSize; ++i) {
                    if (unit[i] != 0) {
                        ready = false;
                        break;
                    }
                }
                if (ready) break;
            }
            // The terminator unit is consumed but never added to the result.
            accumulator.write(unit, 0, unitSize);
        }
        try {
            return new String(accumulator.toByteArray(), enc);
        } catch (Exception ex) {
            failReadWith(ex);
            return "";
        }
    }

    // Reads a zero-terminated string; the terminator is as wide as
    // the encoded zero character of the charset.
    public String readFixedNullString(int charsetID) throws IOException {
        ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
        // The unit width is the length of CharsetInfo.getSample for the charset. There is no
        // end-of-data check, so running out before a terminator throws from readByte.
        int unitSize = CharsetInfo.getSample(charsetID).length;
        while (true) {
            int _byte = readByte();
            byte[] unit = new byte[unitSize];
            unit[0] = (byte) _byte;
            for (int i = 1; i < unitSize; ++i) {
                unit[i] = (byte) readByte();
            }
            if (_byte == 0) {
                boolean ready = true;
                for (int i = 1; i < unitSize; ++i) {
                    if (unit[i] != 0) {
                        ready = false;
                        break;
                    }
                }
                if (ready) {
                    try {
                        return CharsetInfo.decode(
                                accumulator.toByteArray(), charsetID);
                    } catch (Exception ex) {
                        failReadWith(ex);
                        return "";
                    }
                }
            }
            accumulator.write(unit, 0, unitSize);
        }
    }

    // Reads until the end of the underlying data is encountered.
    public String readUntilEnd(int charsetID) throws IOException {
        ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
        while (true) {
            // Reads the stream directly rather than through readByte, so reaching the end finishes
            // the string instead of failing.
            int _byte = this.input.read();
            if (_byte == -1) {
                try {
                    return CharsetInfo.decode(accumulator.toByteArray(), charsetID);
                } catch (Exception ex) {
                    failReadWith(ex);
                    return "";
                }
            }
            accumulator.write((byte) _byte);
        }
    }

    public float readFloat() throws IOException {
        // Reinterprets the four little-endian bytes as IEEE 754 bits; no numeric conversion takes
        // place.
        return Float.intBitsToFloat(this.readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(this.readLong());
    }

    /**
     * Returns 0 to 255; -1 never escapes, because failRead throws first.
     */
    public int readByte() throws IOException {
        int _byte = this.input.read();
        if (_byte == -1) {
            failRead(); // stream ended unexpectedly
        }
        return _byte;
    }

    public int readUShort() throws IOException {
        // Java evaluates operands left to right, so the first byte read is the low one: bytes 34
        // 12 give 0x1234.
        return this.readByte() |
                (this.readByte() << 8);
    }

    public int readUInt24() throws IOException {
        return this.readByte() |
                (this.readByte() << 8) |
                (this.readByte() << 16);
    }

    /**
     * The fourth byte shifted by 24 fills the sign bit, so values from 0x80000000 up come back
     * negative; readUInt32 widens to long first to keep them positive.
     */
    public int readInt() throws IOException {
        return this.readByte() |
                (this.readByte() << 8) |
                (this.readByte() << 16) |
                (this.readByte() << 24);
    }

    public long readUInt32() throws IOException {
        return (long) this.readByte() |
                ((long) this.readByte() << 8) |
                ((long) this.readByte() << 16) |
                ((long) this.readByte() << 24);
    }

    public int readLittleEndian(int size) throws IOException {
        int result = 0;
        int shift = 0;
        while (size-- > 0) {
            // With size 3, bytes 01 02 03 give 0x030201.
            result |= this.readByte() << (8 * shift++);
        }
        return result;
    }

    public long readLong() throws IOException {
        // Each byte is widened to long before shifting; shifts of 32 or more on an int would wrap
        // the shift distance.
        return (long) this.readByte() |
                ((long) this.readByte() << 8) |
                ((long) this.readByte() << 16) |
                ((long) this.readByte() << 24) |
                ((long) this.readByte() << 32) |
                ((long) this.readByte() << 40) |
                ((long) this.readByte() << 48) |
                ((long) this.readByte() << 56);
    }

    /**
     * Performs no bounds check: when fewer bytes remain, ByteArrayInputStream.read copies only
     * those and leaves the rest zero, which is why the string readers call checkAvailable first.
     */
    public byte[] readBytes(int numBytes) {
        byte[] sequence = new byte[numBytes];
        this.input.read(sequence, 0, numBytes);
        return sequence;
    }

    public void skipBytes(int numBytes) {
        readBytes(numBytes);
    }

    public byte[] readAvailableBytes() {
        return this.readBytes(this.input.available());
    }

    private void failRead() throws IOException {
        failReadWith(null);
    }

    private void checkAvailable(int numBytes) throws IOException {
        // A negative count is rejected as well as one exceeding the bytes left.
        if (numBytes < 0 || numBytes > this.input.available()) {
            failRead();
        }
    }

    /**
     * Always throws; a null argument selects the localized generic message.
     */
    private void failReadWith(Exception ex) throws IOException {
        if (ex != null) {
            throw new IOException(ex.getMessage());
        }
        throw new IOException(Localizer.translate("Cannot read bytes from the stream."));
    }
}
