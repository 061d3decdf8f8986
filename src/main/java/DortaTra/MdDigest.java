package DortaTra;

import java.math.BigInteger;

/**
 * Base of the Merkle-Damgard digests (MD5, RIPEMD-160, SHA-2): buffers the input into
 * blocks, then pads with 0x80, zeros and the message length in bits.
 */
abstract class MdDigest extends HashAlgorithm {
    protected byte[] buffer;
    protected int bufferOffset = 0;
    protected long byteCount = 0;
    private boolean bigEndian;

    protected MdDigest(int bits, int blockSize, boolean bigEndian) {
        digestBits = bits;
        buffer = new byte[blockSize];
        this.bigEndian = bigEndian;
    }

    protected abstract void processBlock(byte[] block);

    protected abstract byte[] digestValue();

    @Override
    public void reset() {
        bufferOffset = 0;
        byteCount = 0;
    }

    @Override
    protected void update(byte[] input, int offset, int length) {
        if (input == null) {
            throw new NullArgumentException("input");
        }
        byteCount += length;
        while (length > 0) {
            int n = Math.min(length, buffer.length - bufferOffset);
            System.arraycopy(input, offset, buffer, bufferOffset, n);
            offset += n;
            length -= n;
            bufferOffset += n;
            if (bufferOffset == buffer.length) {
                processBlock(buffer);
                bufferOffset = 0;
            }
        }
    }

    @Override
    protected byte[] doFinal() {
        // the length field takes 8 bytes of a 64-byte block, 16 of a 128-byte block
        int lengthBytes = buffer.length / 8;
        long bits = byteCount << 3;
        buffer[bufferOffset++] = (byte) 0x80;
        if (bufferOffset > buffer.length - lengthBytes) {
            java.util.Arrays.fill(buffer, bufferOffset, buffer.length, (byte) 0);
            processBlock(buffer);
            bufferOffset = 0;
        }
        java.util.Arrays.fill(buffer, bufferOffset, buffer.length, (byte) 0);
        for (int i = 0; i < 8; i++) {
            buffer[bigEndian ? buffer.length - 1 - i : buffer.length - lengthBytes + i] = (byte) (bits >>> (8 * i));
        }
        processBlock(buffer);
        bufferOffset = 0;
        return digestBuffer = digestValue();
    }

    /** Reads the n-th 32-bit word of a block. */
    protected int word(byte[] block, int n) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v |= (block[n * 4 + i] & 0xFF) << (bigEndian ? 24 - 8 * i : 8 * i);
        }
        return v;
    }

    /** Writes the first digestBits of the chaining words. */
    protected byte[] pack(int[] words) {
        byte[] out = new byte[digestBits / 8];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (words[i >> 2] >>> (bigEndian ? 24 - 8 * (i & 3) : 8 * (i & 3)));
        }
        return out;
    }

    /**
     * The first 64 bits of the fractional parts of the square (degree 2) or cube (degree 3)
     * roots of count primes from the first-th prime on, as FIPS 180-4 defines its constants.
     */
    static long[] rootFractions(int degree, int first, int count) {
        long[] out = new long[count];
        int n = 0;
        for (int p = 2; n < first + count; p++) {
            if (!BigInteger.valueOf(p).isProbablePrime(30)) {
                continue;
            }
            if (n >= first) {
                BigInteger v = BigInteger.valueOf(p).shiftLeft(64 * degree);
                BigInteger x = v.sqrt();
                if (degree == 3) {
                    // Newton's method from above converges on the integer cube root
                    x = BigInteger.ONE.shiftLeft(v.bitLength() / 3 + 1);
                    while (true) {
                        BigInteger y = x.shiftLeft(1).add(v.divide(x.multiply(x))).divide(BigInteger.valueOf(3));
                        if (y.compareTo(x) >= 0) {
                            break;
                        }
                        x = y;
                    }
                }
                out[n - first] = x.longValue();
            }
            n++;
        }
        return out;
    }
}
