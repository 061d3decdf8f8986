/*
 * Implements block cipher modes over a one-block primitive that subclasses supply through
 * transformBlock, plus padding on encryption and padding removal on decryption. transform is the
 * entry point: it routes to the direct path, to cipher text stealing, to pad-and-encrypt, or to
 * dispatchMode followed by padding removal. Every mode works through the shared blockBuffer: bytes
 * are copied in, transformBlock runs, and the result is read back from the same buffer. The
 * chaining modes write their final register back into iv, so the next call continues the same
 * stream. The encrypt flag selects the encrypting branch of CBC, CFB and CTS.
 */
package DortaTra;

abstract class CipherModeBase extends BlockCipherMode
{
    // set by the transforms that encrypt
    protected boolean encrypt = false;

    protected CipherModeBase(byte[] iv, int blockSize, int blockBits, int mode, int padding)
    {
        super(iv, blockSize, blockBits, mode, padding);
    }

    /**
     * Blocks are independent: each one is copied into blockBuffer, transformed and copied out.
     * inputCount is expected to be a multiple of blockSize, which transform checks first.
     */
    @Override
    protected void processEcb(byte[] input,
            int inputOffset,
            int inputCount, 
			byte[] output,
            int outputOffset) throws Exception
    {
        while (inputCount > 0)
        {
            System.arraycopy(input, inputOffset, blockBuffer, 0, blockSize);
            inputOffset += blockSize;

            transformBlock();

            System.arraycopy(blockBuffer, 0, output, outputOffset, blockSize);
            outputOffset += blockSize;

            inputCount -= blockSize;
        }
    }

    /**
     * CBC decryption: each plain block is D(C_i) XOR C_(i-1), and iv holds C_(i-1) between blocks.
     */
    @Override
    protected void processCbc(byte[] input,
            int inputOffset,
            int inputCount,
			byte[] output,
            int outputOffset) throws Exception
    {
        // Encryption chains on the output rather than the input, so it has its own loop.
        if (encrypt)
        {
            encryptCbc(input, inputOffset, inputCount, output, outputOffset);
            return;
        }
        while (inputCount > 0)
        {
            System.arraycopy(input, inputOffset, blockBuffer, 0, blockSize);

            transformBlock();

            for (int i = 0; i < blockSize; i++)
            {
                // XOR with the previous input block, which then becomes the iv

                blockBuffer[i] = (byte)((blockBuffer[i] ^ iv[i]) );
                // The cipher byte is saved only after the old iv byte has been used, so the next
                // block XORs with this block's cipher text.
                iv[i] = input[inputOffset++];
            }

            System.arraycopy(blockBuffer, 0, output, outputOffset, blockSize);
            outputOffset += blockSize;

            inputCount -= blockSize;
        }
    }

    /**
     * OFB: the register starts as iv and is encrypted again for each block, and the data is XORed
     * with it, so encryption and decryption are the same. A short final block uses only part of
     * the register. Because the register is stored back whole, the next call encrypts it again
     * rather than reusing the leftover bytes.
     */
    @Override
    protected void processOfb(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        int len;
        System.arraycopy(iv, 0, blockBuffer, 0, blockSize);

        while (inputCount > 0)
        {
            transformBlock();

            len = Math.min(inputCount, blockSize);
            for(int i = 0; i < len; i++) {
	            output[outputOffset++] = (byte)((blockBuffer[i] ^ input[inputOffset++]) );
	            inputCount--;
            }
        }

        System.arraycopy(blockBuffer, 0, iv, 0, blockSize);
    }

    @Override
    protected void processFeedback(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        System.arraycopy(iv, 0, blockBuffer, 0, blockSize);
		// Keeps the register as it was before encryption, because transformBlock overwrites
		// blockBuffer.
		byte[] inputBlock = new byte[blockSize];

        while (inputCount > 0)
        {
            System.arraycopy(blockBuffer, 0, inputBlock, 0, blockSize);

            transformBlock();

            // One cipher call yields one data byte. The new register is the old one shifted left
            // by a byte, with the first encrypted byte appended, so the stream never depends on
            // the data.
            output[outputOffset++] = (byte)((blockBuffer[0] ^ input[inputOffset++]));
            inputCount--;

            // shift the saved register left by one byte
            blockBuffer[blockSize - 1] = blockBuffer[0];
            // This copy must come after the store into the last slot, because it overwrites
            // blockBuffer[0], which that store reads.
            System.arraycopy(inputBlock, 1, blockBuffer, 0, blockSize - 1);
        }

        System.arraycopy(blockBuffer, 0, iv, 0, blockSize);
    }

    /**
     * CFB decryption: the incoming cipher bytes replace the encrypted register bytes, so they feed
     * the next block.
     */
    @Override
    protected void processCfb(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        if (encrypt)
        {
            encryptCfb(input, inputOffset, inputCount, output, outputOffset);
            return;
        }
        int len;
        System.arraycopy(iv, 0, blockBuffer, 0, blockSize);

        while (inputCount > 0)
        {
            transformBlock();

            len = Math.min(inputCount, blockSize);
            for(int i = 0; i < len; i++) {
	            // The XOR has to happen before the next line overwrites blockBuffer[i] with the
	            // cipher byte.
	            byte b = (byte)((blockBuffer[i] ^ input[inputOffset]));
	            blockBuffer[i] = input[inputOffset++];
	            output[outputOffset++] = b;
	            inputCount--;
            }
        }
        System.arraycopy(blockBuffer, 0, iv, 0, blockSize);
    }

    /**
     * Treats the whole input as a single block. The work buffer is reallocated whenever the length
     * changes, so transformBlock sees exactly inputCount bytes.
     */
    @Override
    protected void processDirect(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
		// resize the work buffer to the input length
        if (blockBuffer == null || blockBuffer.length != inputCount)
        {
            blockBuffer = new byte[inputCount];
        }
        System.arraycopy(input, inputOffset, blockBuffer, 0, inputCount);

        transformBlock();
        System.arraycopy(blockBuffer, 0, output, outputOffset, inputCount);
    }
    
    /**
     * CTS decryption. The bytes bufferUpdate writes to tempBuffer (xOffset of them) are passed
     * through. The remaining bufferedCount bytes, one full block C' followed by an r-byte partial
     * block C_n, are decoded here.
     */
    protected byte[] processCtsBlocks(byte[] input, int inputOffset, int count) throws Exception
    {
        if (encrypt)
        {
            return encryptCts(input, inputOffset, count);
        }
		byte[] tempBuffer = new byte[count];
        int xOffset = bufferUpdate(input, inputOffset, count, tempBuffer, 0);

        // With one block or less there is nothing to steal from.
        if (bufferedCount <= blockSize)
        {
            throw new Exception("CTS require the cipher text to be longer than one block.");
        }

        // save the iv vector
        byte[] savedIV = new byte[blockSize];
        // Saved because processCbc overwrites iv with the block it decrypts.
        System.arraycopy(iv, 0, savedIV, 0, blockSize);

        // Use the last, partial block, zero-filled, as the new iv vector
        System.arraycopy(bufferedBytes, blockSize, iv, 0, bufferedCount - blockSize);
        for (int i = bufferedCount - blockSize; i < blockSize; i++)
        {
            iv[i] = 0;
        }


        // Process the next to last block with CBC
        byte[] firstBlockOutput = new byte[blockSize];
        // D(C') XOR (C_n with zero fill). The first r bytes are the last plain bytes, and the
        // remaining bytes are the cipher bytes that encryption dropped.
        processCbc(bufferedBytes, 0, blockSize, firstBlockOutput, 0);

        // restore the saved iv vector
        System.arraycopy(savedIV, 0, iv, 0, blockSize);

        var finalBlockBuffer = new byte[blockSize];

        System.arraycopy(bufferedBytes, blockSize, finalBlockBuffer, 0, bufferedCount - blockSize);
        // Rebuilds the full next-to-last cipher block: C_n followed by the recovered tail. Example
        // with blockSize 8 and bufferedCount 13: r is 5, so 5 bytes come from C_n and 3 from
        // firstBlockOutput.
        System.arraycopy(firstBlockOutput, bufferedCount - blockSize, finalBlockBuffer, bufferedCount - blockSize, 2 * blockSize - bufferedCount);

        // Process the rebuilt final block with CBC
        var finalBlockOutput = new byte[blockSize];
        processCbc(finalBlockBuffer, 0, blockSize, finalBlockOutput, 0);

        // The output order is the passed-through bytes, then the next-to-last plain block, then
        // the r final plain bytes.
        byte[] output = new byte[xOffset + bufferedCount];
        System.arraycopy(tempBuffer, 0, output, 0, xOffset);

        System.arraycopy(finalBlockOutput, 0, output, xOffset, finalBlockOutput.length);
        System.arraycopy(firstBlockOutput, 0, output, xOffset + finalBlockOutput.length, bufferedCount - blockSize);

        return output;
    }

    /**
     * CBC encryption: C_i = E(P_i XOR C_(i-1)). Each input block is read before its output is
     * written, so input and output may be the same array, as padAndEncrypt passes.
     */
    protected void encryptCbc(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset)
            throws Exception
    {
        for (; inputCount > 0; inputCount -= blockSize)
        {
            // XOR with the previous output block, then encrypt
            for (int i = 0; i < blockSize; i++)
            {
                blockBuffer[i] = (byte)(input[inputOffset++] ^ iv[i]);
            }
            transformBlock();
            System.arraycopy(blockBuffer, 0, iv, 0, blockSize);
            System.arraycopy(blockBuffer, 0, output, outputOffset, blockSize);
            outputOffset += blockSize;
        }
    }

    /**
     * CFB encryption: the register bytes become cipher bytes by the in-place XOR. After a short
     * final block the register mixes cipher and keystream bytes, and that register is what iv
     * keeps.
     */
    protected void encryptCfb(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset)
            throws Exception
    {
        System.arraycopy(iv, 0, blockBuffer, 0, blockSize);
        while (inputCount > 0)
        {
            transformBlock();
            int len = Math.min(inputCount, blockSize);
            for (int i = 0; i < len; i++)
            {
                // the cipher text is fed back
                blockBuffer[i] ^= input[inputOffset++];
                output[outputOffset++] = blockBuffer[i];
            }
            inputCount -= len;
        }
        System.arraycopy(blockBuffer, 0, iv, 0, blockSize);
    }

    // CBC with cipher text stealing: the last two cipher blocks are swapped and the last is cut
    protected byte[] encryptCts(byte[] input, int inputOffset, int count) throws Exception
    {
        if (count <= blockSize)
        {
            throw new Exception("CTS require the plain text to be longer than one block.");
        }
        // last is the length of the final block, from 1 to blockSize. With blockSize 8, a count of
        // 20 gives last 4 and full 16. A count of 16 gives last 8 and full 8, so an aligned final
        // block is still treated as the one to swap.
        int last = count - (count - 1) / blockSize * blockSize;
        int full = count - last;
        byte[] output = new byte[count];
        // After this call iv holds the last full cipher block, which the next call chains on.
        processCbc(input, inputOffset, full, output, 0);

        byte[] lastBlock = new byte[blockSize];
        // The final plain bytes are zero-filled to a whole block before encryption.
        System.arraycopy(input, inputOffset + full, lastBlock, 0, last);
        byte[] lastOutput = new byte[blockSize];
        processCbc(lastBlock, 0, blockSize, lastOutput, 0);

        // For count 20, bytes 8 to 11 of C2 move to positions 16 to 19, and then C3 overwrites
        // positions 8 to 15. The result is C1, C3, and the first 4 bytes of C2.
        System.arraycopy(output, full - blockSize, output, full, last);
        System.arraycopy(lastOutput, 0, output, full - blockSize, blockSize);
        return output;
    }

    // Adds the padding of the padding mode (None, PKCS7, Zeros, ANSI X9.23, ISO 10126) and encrypts
    protected byte[] padAndEncrypt(byte[] input, int offset, int len) throws Exception
    {
        // pad ranges from 1 to blockSize: with blockSize 8, len 13 gives 3 and len 16 gives a
        // whole extra block of 8. For None, and for Zeros when already aligned, pad is dropped to
        // 0.
        int pad = blockSize - len % blockSize;
        if (padding == 1 || (padding == 3 && pad == blockSize))
        {
            pad = 0;
        }
        if ((len + pad) % blockSize != 0)
        {
            throw new Exception("Length must be a multiple of InputBlockSize.");
        }
        byte[] data = new byte[len + pad];
        System.arraycopy(input, offset, data, 0, len);
        byte[] random = (padding == 5) ? RandomNumberGenerator.nextBytes(pad) : new byte[pad];
        for (int i = 0; i < pad; i++)
        {
            // PKCS7 fills every pad byte with the count. Other modes write the count only in the
            // last byte and fill the rest with random bytes for ISO 10126 or zeros otherwise.
            // Zeros writes no count at all.
            data[len + i] = (padding == 2 || i == pad - 1 && padding != 3) ? (byte) pad : random[i];
        }
        // Encrypts in place, so the padded copy becomes the returned cipher text.
        dispatchMode(data, 0, data.length, data, 0);
        return data;
    }

    protected abstract void transformBlock() throws Exception;

    
    public byte[] transform(byte[] input, int offset, int len) throws Exception
    {
        if (offset + len > input.length)
        {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }

        // The direct path skips padding and length checks entirely.
        if (direct)
        {
        	byte[] plain = new byte[len];
            processDirect(input, offset , len, plain, 0);
            return plain;
        }

        if (mode == 5)
        {
            return processCtsBlocks(input, offset, len);
        }

        // Modes 3 and 4 accept any length and take no padding.
        if (encrypt && mode != 4 && mode != 3)
        {
            return padAndEncrypt(input, offset, len);
        }

        if (mode != 4 && mode != 3)
        {
            if ((len % blockSize) != 0)
            {
                throw new Exception("Length must be a multiple of InputBlockSize.");
            }
        }

        byte[] result = new byte[len];
        dispatchMode(input, offset, len, result, 0);

        if (mode != 4 && mode != 3)
        {
            int pad = 0;
            
            switch (padding)
            {
                default:
                    break;
                case 2:
                case 4:
                case 5:
                	// The last byte gives the pad count, from 0 to 255.
                	pad = result[result.length - 1] & 0xFF;
                	break;
                case 3:
                	// zero padding: count the trailing zero bytes
	                while(result.length > pad && result[result.length - (pad+1)] == 0) {
	                	// Counts trailing zero bytes, stopping at the start of the array if every
	                	// byte is zero.
	                	pad++;
	                }
                    break;
            }

            // Example: an 8-byte result ending in 0x20 would give pad 32, which is more than the
            // result holds, so it throws.
            if (pad > result.length)
            {
                throw new CryptoException("Invalid padding. This may be an indication that the key is incorrect.");
            }

            if( pad > 0 )
            {
                // cut the padding
                byte[] tmp = new byte[result.length - pad];
                System.arraycopy(result, 0, tmp, 0, tmp.length);
                result = tmp;
            }
        }

        return result;
    }
}
