package DortaTra;

/** 
 *
 * Internal class implementing chained cipher.
 */
class ChainedCodec extends Asn1Element
{

    FormatterBase headerStage = new FormatterBase();
    Asn1Element bodyStage = new Asn1Element();

    public ChainedCodec()
    {
        tag = 48;
        // Disable padding of the body stage.
        bodyStage.setPresent(false);
    }

    @Override
    public void encode(DerWriter stream) 
        throws ProcessException
    {
        DerWriter dataStream = new  DerWriter();
        // Write header data
        headerStage.encode(dataStream);
        // And then body data
        bodyStage.encode(dataStream);
        // Finish the stream
        dataStream.wrap(tag);  
        // Write results into destination stream
        stream.write(dataStream.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] buffer, int offset)
    {            
        // Read header data first
        offset = headerStage.decode(buffer, offset);
        // Stop here if the header was not verified
        if (!headerStage.complete)
            return offset;
        // Continue with body data
        offset = bodyStage.decode(buffer, offset);
        // Stop here if the body was not verified
        if (!bodyStage.complete)
            return offset;
        bodyStage.setPresent(true);
        return finishDecode(buffer, offset);
    }
}
