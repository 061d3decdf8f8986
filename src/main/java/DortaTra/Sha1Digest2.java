package DortaTra;

/**
 * SHA-1 over 64-byte blocks, keeping five state words and producing a 160-bit digest.
 */
public class Sha1Digest2 extends HashAlgorithm {
    private static final int[] K_CONSTANTS = {
        0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC, 0xCA62C1D6
    };

    private int[] state = new int[20];
    private int bufferOffset = 0;
    private byte[] buffer = new byte[64];

    /**
     * The message length in bits is kept as a 64-bit count split into two ints.
     */
    private int byteCountHigh = 0;
    private int byteCountLow = 0;
    private boolean finished = false;
    private int[] schedule = new int[80];

    public Sha1Digest2() {
        this.digestBits = 160;
        // reset declares CryptoException but the code shown here never throws it.
        try {
            reset();
        } catch (Exception ex) {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha1Digest2 out = new Sha1Digest2();
        for (int i = 0; i < 20; i++) {
            out.state[i] = state[i];
        }

        out.bufferOffset = bufferOffset;
        for (int i = 0; i < buffer.length; i++) {
            out.buffer[i] = buffer[i];
        }

        out.byteCountHigh = byteCountHigh;
        out.byteCountLow = byteCountLow;
        out.finished = finished;
        for (int i = 0; i < schedule.length; i++) {
            out.schedule[i] = schedule[i];
        }

        return out;
    }

    @Override
    public void reset() throws CryptoException {
        // The buffer is not cleared. Bytes past bufferOffset are always overwritten by data or
        // padding before a block is processed.
        byteCountLow = byteCountHigh = 0;
        bufferOffset = 0;
        state[0] = 0x67452301;
        state[1] = 0xEFCDAB89;
        state[2] = 0x98BADCFE;
        state[3] = 0x10325476;
        state[4] = 0xC3D2E1F0;
        finished = false;
    }

    @Override
    protected byte[] doFinal() {
        /*
         * Write out the digest:
         *   1. In big-endian byte order.
         *   2. Append MD length.
         *   3. Append 1 bit. Pad with zeros.
         */
        if (finished == false) {
            // After padding, the buffer and counts are cleared and finished stays set. Repeated
            // doFinal calls return the same digest until reset.
            padAndProcess();
            for (int i = 0;  i < 64; i++) {
                buffer[i] = 0;
            }

            byteCountLow = 0;
            byteCountHigh = 0;
            finished = true;
        }

        digestBuffer = new byte[20];
        for (int i = 0; i < 20; i++) {
            // The digest is big-endian: byte i comes from word i/4, shifted by 24, 16, 8 or 0. For
            // example, i=5 takes word 1 shifted right by 16.
            digestBuffer[i] = (byte) (state[i >>> 2] >>> (8 * (3 - (i & 3))));
        }

        return digestBuffer;
    }

    @Override
    protected void update(final byte[] data, int offset, int length) {
        if (data == null)
            throw new NullArgumentException("data");

        while (length > 0) {
            // At most the room left in the buffer is copied, so bufferOffset never exceeds 64.
            int index = Math.min(length, 64 - bufferOffset);
            System.arraycopy(data, offset, buffer, bufferOffset, index);
            offset += index;
            length -= index;
            bufferOffset += index;

            // Did we get 64 bytes? Then, process.
            int temp = byteCountLow + (index * 8); // Will loop.
            // The count grows by index*8 bits, e.g. 512 for a full block. If the low word goes
            // from negative (unsigned 2^31 or more) to non-negative, it passed 2^32, so the high
            // word gets a carry.
            if (byteCountLow < 0 && temp >= 0) {
                byteCountHigh ++; // Carry.
                if (byteCountHigh == 0)
                    break; // These messages are too big to handle.
            }
            byteCountLow = temp;

            // A full buffer is processed at once, so bufferOffset is below 64 between calls.
            if (bufferOffset == 64) {
                processBlock();
            }
        }
    }

    private void processBlock() {
        /*
         * Transform the 64 uninterpreted bytes to 16 ints.
         */
        for (int i = 0; i < 16; i++) {
            // The masks stop sign extension of each signed byte from spilling into higher bits.
            // For example, byte 0xFF contributes only 0xFF in its own slot.
            schedule[i] = buffer[i * 4] << 24 & 0xFFFFFFFF << 24;
            schedule[i] |= buffer[i * 4 + 1] << 16 & 0x00FF << 16;
            schedule[i] |= buffer[i * 4 + 2] <<  8 & 0x0000FF <<  8;
            schedule[i] |= buffer[i * 4 + 3]       & 0x000000FF;
        }

        /*
         * Inflate and diffuse the 16 ints to 80
         */
        for (int i = 16; i < 80; i++) {
            int temp = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
            // This is a left rotation by 1.
            schedule[i] = (temp << 1) | (temp >>> 31);
        }

        /*
         * Working variables:
         */
        int wa = state[0];
        int wb = state[1];
        int wc = state[2];
        int wd = state[3];
        int we = state[4];
        int tmp;

        /*
         * Rounds:
         */
        for (int i = 0; i < 20; i++) { // f(b,c,d) = (b AND c) OR ((NOT b) AND d)
            // wa is rotated left by 5. wb is rotated right by 2, which equals a left rotation by
            // 30.
            tmp = ((wa << 5) | (wa >>> (32-5))) + ((wb & wc) | ((~wb) & wd)) + we + schedule[i] + K_CONSTANTS[0];
            we = wd;
            wd = wc;
            wc = (wb << (32-2)) | (wb >>> 2);
            wb = wa;
            wa = tmp;
        }

        for (int i = 20; i < 40; i++) { // f(b,c,d) = b XOR c XOR d
            tmp = ((wa << 5) | (wa >>> (32-5))) + (wb ^ wc ^ wd) + we + schedule[i] + K_CONSTANTS[1];
            we = wd;
            wd = wc;
            wc = (wb << (32-2)) | (wb >>> 2);
            wb = wa;
            wa = tmp;
        }

        for (int i = 40; i < 60; i++) { // f(b,c,d) = (b AND c) OR (b AND d) OR (c AND d)
            tmp = ((wa << 5) | (wa >>> (32-5))) + ((wb & wc) | (wb & wd) | (wc & wd)) + we + schedule[i] + K_CONSTANTS[2];
            we = wd;
            wd = wc;
            wc = (wb << (32-2)) | (wb >>> 2);
            wb = wa;
            wa = tmp;
        }

        for (int i = 60; i < 80; i++) { // f(b,c,d) = b XOR c XOR d
            tmp = ((wa << 5) | (wa >>> (32-5))) + (wb ^ wc ^ wd) + we + schedule[i] + K_CONSTANTS[3];
            we = wd;
            wd = wc;
            wc = (wb << (32-2)) | (wb >>> 2);
            wb = wa;
            wa = tmp;
        }

        // The block's result is added to the running state, wrapping modulo 2^32.
        state[0] += wa;
        state[1] += wb;
        state[2] += wc;
        state[3] += wd;
        state[4] += we;

        bufferOffset = 0;
    }

    /*
     * Adds the final padding bit-string:
     * 1 bit followed by zero bits until the buffered length
     * is 448 bits modulo 512. Then,
     * a 64-bit representation of the message length is appended.
     * The message length is the length of the original message
     * in bits and does not include the padding or the length field itself.
     */
    private void padAndProcess() {
        // The 0x80 marker plus the 8-byte length fit only if bufferOffset is at most 55. With 60
        // bytes buffered, the marker goes at 60 and zeros fill to 63. That block is processed, and
        // a second block of 56 zeros plus the length follows.
        if (bufferOffset > 55) {
            /*
             * [++++++++++++++++++++++++++++-1]: cannot fit the 8 (64-bit) octets of length in.
             * Flush the current block.
             */
            buffer[bufferOffset ++] = (byte) 0x80;
            while (bufferOffset < 64) {
                buffer[bufferOffset ++] = 0x00;
            }

            processBlock();

            // processBlock has reset bufferOffset to 0, so these zeros fill bytes 0 to 55.
            while (bufferOffset < (64 - 8)) {
                buffer[bufferOffset ++] = 0x00;
            }
        }
        else {
            /*
             * [++++++++++++++++++++++-1]: unused part of buffer is zero.
             */
            buffer[bufferOffset ++] = (byte) 0x80;
            while (bufferOffset < (64 - 8)) {
                buffer[bufferOffset ++] = 0x00;
            }
        }

        /*
         * Append length:
         */
        buffer[56] = (byte) (byteCountHigh >>> 24);
        // Bytes 56 to 63 hold the bit count big-endian, high word first. For example, 3 message
        // bytes give 0x18 in byte 63.
        buffer[57] = (byte) (byteCountHigh >>> 16);
        buffer[58] = (byte) (byteCountHigh >>>  8);
        buffer[59] = (byte)  byteCountHigh;
        buffer[60] = (byte) (byteCountLow  >>> 24);
        buffer[61] = (byte) (byteCountLow  >>> 16);
        buffer[62] = (byte) (byteCountLow  >>>  8);
        buffer[63] = (byte)  byteCountLow;

        processBlock();
    }
}
