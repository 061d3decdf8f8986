/*
 * Base for block-cipher chaining modes. transformInto checks bounds, then either passes the input
 * to processDirect or trims it to whole blocks and lets dispatchMode route it by mode number to
 * one of the abstract process methods that subclasses implement. Mode 5 instead holds input back
 * in bufferedBytes and releases it to processCbc in block multiples. The constructor fixes the
 * block size, padding code and a private IV copy.
 */
package DortaTra;

abstract class BlockCipherMode implements ByteTransform {
    protected boolean initialized = false;
    protected boolean finalized = false;

    protected int blockSize = 0;
    protected int blockBits = 0;
    protected byte[] blockBuffer = null;
    /**
     * The constructor clones the caller's IV, so later changes to the caller's array do not reach
     * this object.
     */
    protected byte[] iv = null;

    protected int mode = 2;
    protected int padding = 1;
    protected boolean direct = false;

    /**
     * Sized for two blocks, the most bufferUpdate keeps between calls.
     */
    protected byte[] bufferedBytes = null;
    protected int bufferedCount = 0;

    /**
     * Under mode 3, a value of 0 or blockSize*8 selects processOfb, 8 selects processFeedback, and
     * any other value is rejected.
     */
    protected int feedbackBits = 0;

    protected BlockCipherMode(
            byte[] iv, int blockSize, int blockBits, int mode, int padding) {
        this.blockSize = blockSize;
        this.blockBits = blockBits;
        this.mode = mode;
        this.padding = padding;
        this.iv = (iv != null) ? iv.clone() : null;

        this.blockBuffer = new byte[this.blockSize];

        this.bufferedBytes = new byte[this.blockSize * 2];
        this.bufferedCount = 0;
        this.feedbackBits = 0;
    }

    /**
     * Returns how many bytes were passed on for processing; the output array needs room for count
     * bytes from startIndex.
     */
    public int transformInto(byte[] b, int offset, int count, byte[] buffer, int startIndex)
            throws Exception {
        if (offset + count > b.length) {
            throw new Exception("Input offset and length combination goes beyond bounds of array.");
        } else if (startIndex + count > buffer.length) {
            throw new Exception("Output offset and length combination goes beyond bounds of array.");
        }

        if (this.direct) {
            this.processDirect(b, offset, count, buffer, startIndex);
            return count;
        } else {
            // Modes other than 3 and 4 drop a partial tail: with blockSize 8, a count of 20
            // becomes 16, and only those 16 bytes are processed.
            if (!(this.mode == 4) && !(this.mode == 3)) {
                count = count / this.blockSize * this.blockSize;
            }

            return this.dispatchMode(b, offset, count, buffer, startIndex);
        }
    }

    /**
     * Returns count for every mode except 5, which returns the bytes bufferUpdate released; an
     * unknown mode processes nothing but still returns count.
     */
    public int dispatchMode(byte[] b, int offset, int count, byte[] buffer, int startIndex)
            throws Exception {
        if (this.mode == 2) {
            this.processEcb(b, offset, count, buffer, startIndex);
        } else if (this.mode == 1) {
            this.processCbc(b, offset, count, buffer, startIndex);
        } else if (this.mode == 3) {
            if (this.feedbackBits != 0 && this.feedbackBits != this.blockSize * 8) {
                if (this.feedbackBits == 8) {
                    this.processFeedback(b, offset, count, buffer, startIndex);
                } else {
                    throw new Exception(this.feedbackBits + "-bit OFB is not supported.");
                }
            } else {
                this.processOfb(b, offset, count, buffer, startIndex);
            }
        } else if (this.mode == 4) {
            this.processCfb(b, offset, count, buffer, startIndex);
        } else if (this.mode == 5) {
            return this.bufferUpdate(b, offset, count, buffer, startIndex);
        }

        return count;
    }

    // Holds back up to two blocks of input and passes the rest through processCbc.
    protected int bufferUpdate(byte[] b, int offset, int count, byte[] buffer, int startIndex)
            throws Exception {
        // Finds the smallest block multiple that leaves at most two blocks held back. With
        // blockSize 8, bufferedCount 16 and count 16: 32>16 gives 8, 24>16 gives 16, and 16 stops
        // the loop, so 16 bytes go out and 16 stay buffered.
        int fullBlocks;
        for (fullBlocks = 0; this.bufferedCount + count - fullBlocks > this.blockSize * 2;
             fullBlocks += this.blockSize) {
        }

        if (fullBlocks > 0) {
            // Held bytes are placed before the new input, so the bytes released come from the
            // front in order.
            byte[] allBytes = new byte[this.bufferedCount + count];
            System.arraycopy(this.bufferedBytes, 0, allBytes, 0, this.bufferedCount);
            System.arraycopy(b, offset, allBytes, this.bufferedCount, count);
            this.processCbc(allBytes, 0, fullBlocks, buffer, startIndex);
            this.bufferedCount = allBytes.length - fullBlocks;
            System.arraycopy(allBytes, fullBlocks, this.bufferedBytes, 0, this.bufferedCount);
        } else {
            // Nothing is released, and the input fits because the total is at most 2*blockSize.
            System.arraycopy(b, offset, this.bufferedBytes, this.bufferedCount, count);
            this.bufferedCount += count;
        }

        return fullBlocks;
    }

    protected abstract void processEcb(byte[] b, int offset, int count, byte[] buffer,
                                         int startIndex) throws Exception;

    protected abstract void processCbc(byte[] b, int offset, int count, byte[] buffer,
                                         int startIndex) throws Exception;

    protected abstract void processOfb(byte[] b, int offset, int count, byte[] buffer,
                                         int startIndex) throws Exception;

    protected abstract void processFeedback(byte[] b, int offset, int count, byte[] buffer,
                                            int startIndex) throws Exception;

    protected abstract void processCfb(byte[] b, int offset, int count, byte[] buffer,
                                         int startIndex) throws Exception;

    protected abstract void processDirect(byte[] b, int offset, int count, byte[] buffer,
                                          int startIndex) throws Exception;
}
