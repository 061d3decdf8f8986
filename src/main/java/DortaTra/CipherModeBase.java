package DortaTra;

abstract class CipherModeBase extends BlockCipherMode
{
    protected CipherModeBase(byte[] iv, int padding, int mode, int feedbackSize, int blockSize)
    {
        super(iv, padding, mode, feedbackSize, blockSize);
    }

    @Override
    protected void processEcb(byte[] input,
            int inputOffset,
            int inputCount, 
			byte[] output,
            int outputOffset) throws Exception
    {
        while (inputCount > 0)
        {
            System.arraycopy(input, inputOffset, blockBuffer, 0, BlockSizeBytes);
            inputOffset += BlockSizeBytes;

            transformBlock();

            System.arraycopy(blockBuffer, 0, output, outputOffset, BlockSizeBytes);
            outputOffset += BlockSizeBytes;

            inputCount -= BlockSizeBytes;
        }
    }

    @Override
    protected void processCbc(byte[] input,
            int inputOffset,
            int inputCount,
			byte[] output,
            int outputOffset) throws Exception
    {
        while (inputCount > 0)
        {
            System.arraycopy(input, inputOffset, blockBuffer, 0, BlockSizeBytes);

            transformBlock();

            for (int i = 0; i < BlockSizeBytes; i++)
            {
                // XOR with the previous input block, which then becomes the iv

                blockBuffer[i] = (byte)((blockBuffer[i] ^ iv[i]) );
                iv[i] = input[inputOffset++];
            }

            System.arraycopy(blockBuffer, 0, output, outputOffset, BlockSizeBytes);
            outputOffset += BlockSizeBytes;

            inputCount -= BlockSizeBytes;
        }
    }

    @Override
    protected void processOfb(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        int len;
        System.arraycopy(iv, 0, blockBuffer, 0, BlockSizeBytes);

        while (inputCount > 0)
        {
            transformBlock();

            len = Math.min(inputCount, BlockSizeBytes);
            for(int i = 0; i < len; i++) {
	            output[outputOffset++] = (byte)((blockBuffer[i] ^ input[inputOffset++]) );
	            inputCount--;
            }
        }

        System.arraycopy(blockBuffer, 0, iv, 0, BlockSizeBytes);
    }

    @Override
    protected void processFeedback(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        System.arraycopy(iv, 0, blockBuffer, 0, BlockSizeBytes);
		byte[] inputBlock = new byte[BlockSizeBytes];

        while (inputCount > 0)
        {
            System.arraycopy(blockBuffer, 0, inputBlock, 0, BlockSizeBytes);

            transformBlock();

            output[outputOffset++] = (byte)((blockBuffer[0] ^ input[inputOffset++]));
            inputCount--;

            // shift the saved register left by one byte
            blockBuffer[BlockSizeBytes - 1] = blockBuffer[0];
            System.arraycopy(inputBlock, 1, blockBuffer, 0, BlockSizeBytes - 1);
        }

        System.arraycopy(blockBuffer, 0, iv, 0, BlockSizeBytes);
    }

    @Override
    protected void processCfb(byte[] input,
            int inputOffset,
            int inputCount,
            byte[] output,
            int outputOffset) throws Exception
    {
        int len;
        System.arraycopy(iv, 0, blockBuffer, 0, BlockSizeBytes);

        while (inputCount > 0)
        {
            transformBlock();

            len = Math.min(inputCount, BlockSizeBytes);
            for(int i = 0; i < len; i++) {
	            byte b = (byte)((blockBuffer[i] ^ input[inputOffset]));
	            blockBuffer[i] = input[inputOffset++];
	            output[outputOffset++] = b;
	            inputCount--;
            }
        }
        System.arraycopy(blockBuffer, 0, iv, 0, BlockSizeBytes);
    }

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
    
    protected byte[] processCtsBlocks(byte[] input, int inputOffset, int count) throws Exception
    {
		byte[] tempBuffer = new byte[count];
        int xOffset = bufferUpdate(input, inputOffset, count, tempBuffer, 0);

        if (bufferedCount <= BlockSizeBytes)
        {
            throw new Exception("CTS require the cipher text to be longer than one block.");
        }

        // save the iv vector
        byte[] savedIV = new byte[BlockSizeBytes];
        System.arraycopy(iv, 0, savedIV, 0, BlockSizeBytes);

        // Use the last, partial block, zero-filled, as the new iv vector
        System.arraycopy(bufferedBytes, BlockSizeBytes, iv, 0, bufferedCount - BlockSizeBytes);
        for (int i = bufferedCount - BlockSizeBytes; i < BlockSizeBytes; i++)
        {
            iv[i] = 0;
        }


        // Process the next to last block with CBC
        byte[] firstBlockOutput = new byte[BlockSizeBytes];
        processCbc(bufferedBytes, 0, BlockSizeBytes, firstBlockOutput, 0);

        // restore the saved iv vector
        System.arraycopy(savedIV, 0, iv, 0, BlockSizeBytes);

        var finalBlockBuffer = new byte[BlockSizeBytes];

        System.arraycopy(bufferedBytes, BlockSizeBytes, finalBlockBuffer, 0, bufferedCount - BlockSizeBytes);
        System.arraycopy(firstBlockOutput, bufferedCount - BlockSizeBytes, finalBlockBuffer, bufferedCount - BlockSizeBytes, 2 * BlockSizeBytes - bufferedCount);

        // Process the rebuilt final block with CBC
        var finalBlockOutput = new byte[BlockSizeBytes];
        processCbc(finalBlockBuffer, 0, BlockSizeBytes, finalBlockOutput, 0);

        byte[] output = new byte[xOffset + bufferedCount];
        System.arraycopy(tempBuffer, 0, output, 0, xOffset);

        System.arraycopy(finalBlockOutput, 0, output, xOffset, finalBlockOutput.length);
        System.arraycopy(firstBlockOutput, 0, output, xOffset + finalBlockOutput.length, bufferedCount - BlockSizeBytes);

        return output;
    }

    protected abstract void transformBlock() throws Exception;

    
    public byte[] transform(byte[] input, int offset, int len) throws Exception
    {
        if (offset + len > input.length)
        {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }

        if (PlainText)
        {
        	byte[] plain = new byte[len];
            processDirect(input, offset , len, plain, 0);
            return plain;
        }

        if (Mode == 5)
        {
            return processCtsBlocks(input, offset, len);
        }

        if (Mode != 4 && Mode != 3)
        {
            if ((len % BlockSizeBytes) != 0)
            {
                throw new Exception("Length must be a multiple of InputBlockSize.");
            }
        }

        byte[] result = new byte[len];
        dispatchMode(input, offset, len, result, 0);

        if (Mode != 4 && Mode != 3)
        {
            int pad = 0;
            
            switch (FeedbackSize)
            {
                default:
                    break;
                case 2:
                case 4:
                case 5:
                	pad = result[result.length - 1];
                	break;
                case 3:
                	// zero padding: count the trailing zero bytes
	                while(result.length > pad && result[result.length - (pad+1)] == 0) {
	                	pad++;
	                }
                    break;
            }

            if (pad > result.length)
            {
                throw new InvalidPaddingException("Invalid padding. This may be an indication that the key is incorrect.");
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
