package DortaTra;

/**
 * Base of the message digests. Subclasses hash through update and doFinal;
 * the transform methods feed them block by block.
 */
public abstract class HashAlgorithm {
    protected int digestBits;
    protected byte[] digestBuffer;

    public abstract void reset() throws CryptoException;

    protected abstract void update(byte[] input, int offset, int length) throws CryptoException;

    protected abstract byte[] doFinal() throws CryptoException;

    public byte[] computeHash(byte[] input) throws CryptoException {
        update(input, 0, input.length);
        digestBuffer = doFinal();
        reset();
        return digestBuffer;
    }

    public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset)
            throws CryptoException {
        update(input, offset, length);
        if (output != null && (output != input || offset != outputOffset)) {
            System.arraycopy(input, offset, output, outputOffset, length);
        }
        return length;
    }

    public byte[] transformFinalBlock(byte[] input, int offset, int length) throws CryptoException {
        update(input, offset, length);
        digestBuffer = doFinal();
        reset();
        byte[] output = new byte[length];
        System.arraycopy(input, offset, output, 0, length);
        return output;
    }
}
