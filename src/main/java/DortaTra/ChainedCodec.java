package DortaTra;

/** 
 *
 * Internal class implementing chained cipher.
 */
class ChainedCodec extends CryptoAlgorithm
{

    FormatterBase headerStage = new FormatterBase();
    CryptoAlgorithm bodyStage = new CryptoAlgorithm();

    public ChainedCodec()
    {
        mode = 48;
        // Disable padding of the body stage.
        bodyStage.setPaddingEnabled(false);
    }

    @Override
    public void writeTo(DataStream stream) 
        throws ProcessException
    {
        DataStream dataStream = new  DataStream();
        // Write header data
        headerStage.writeTo(dataStream);
        // And then body data
        bodyStage.writeTo(dataStream);
        // Finish the stream
        dataStream.flush();  
        // Write results into destination stream
        stream.write(dataStream.toByteArray());
    }

    @Override
    protected int decode(byte[] buffer, int offset)
    {            
        // Read header data first
        offset = headerStage.read(buffer, offset);
        // Stop here if the header was not verified
        if (!headerStage.verified)
            return offset;
        // Continue with body data
        offset = bodyStage.read(buffer, offset);
        // Stop here if the body was not verified
        if (!bodyStage.verified)
            return offset;
        bodyStage.finish();
        return complete(buffer, offset);
    }
}
