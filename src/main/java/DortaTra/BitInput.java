package DortaTra;

/**
 * Reads the bits of a deflate stream, least significant bit first.
 * A read that finds too few bits takes none, so decoding can resume after more input.
 */
public class BitInput {

    private byte[] input;
    private int position;
    private int end;
    private long bitBuffer;
    private int bitCount;

    public void setInput(byte[] buffer, int offset, int length) {
        input = buffer;
        position = offset;
        end = offset + length;
    }

    public boolean needsInput() {
        return position >= end;
    }

    // returns the next n bits without taking them, or -1 when the input holds fewer
    public int peekBits(int n) {
        while (bitCount < n && position < end) {
            bitBuffer |= (long) (input[position++] & 0xff) << bitCount;
            bitCount += 8;
        }
        return bitCount < n ? -1 : (int) bitBuffer & ((1 << n) - 1);
    }

    public void dropBits(int n) {
        bitBuffer >>>= n;
        bitCount -= n;
    }

    public int tryReadBits(int n) {
        int value = peekBits(n);
        if (value != -1) {
            dropBits(n);
        }
        return value;
    }

    public int readBits(int n) throws CodedIOException {
        int value = tryReadBits(n);
        if (value == -1) {
            throw new CodedIOException(130, "Out of input");
        }
        return value;
    }

    public void alignToByte() {
        dropBits(bitCount & 7);
    }
}
