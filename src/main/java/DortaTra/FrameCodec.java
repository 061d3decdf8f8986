package DortaTra;

class FrameCodec extends Asn1Element{

	HeaderElement headerField = new HeaderElement();
	LengthElement lengthField = new LengthElement();
	DataElement dataField = new DataElement();
	OptionalElement escapeState = new OptionalElement();
	
	private boolean headerChecked = false;
	
	public FrameCodec()
	{
		tag = 48;
		escapeState.setPresent(false);		
		escapeState.tag = 160;
	}
	
	@Override
	public void encode(DerBuffer writer) throws ErrorCodeException
	{
		DerBuffer escWriter = new DerBuffer();
		
		headerField.encode(escWriter);
		lengthField.encode(escWriter);
		dataField.encode(escWriter);
		
		if (escapeState.isPresent()) {
			escapeState.setTag(160);
			escapeState.encode(escWriter);	
		}
		
		escWriter.wrap(tag);
		
		writer.write(escWriter.toByteArray());
	}	
	
	@Override
	protected int skipFrame(byte[] b, int off)
	{	
		int endOff = off + length;
		off = headerField.decode(b, off);
		
		if (!headerField.decoded)
			return off;
		
		off = lengthField.decode(b, off);
		if (!lengthField.decoded) return off;
				
		off = dataField.decode(b, off);
		if (!dataField.decoded) return off;

		// end of content reached: the optional element is absent
		if (off == endOff)			
			return finish(b, off);

		// check once whether the optional element (tag 160) follows
		if (!headerChecked) {
			
			if (off >= b.length)
				return off;
			
			checkEscapeCode(b, off);
		}
		
		if (escapeState.isPresent()) 
			off = escapeState.decode(b, off);
		
		return finish(b, off);
	}
	
	
	private void checkEscapeCode(byte[] b, int off) 
	{
		if (peekTag(b, off) == 160)
			escapeState.setPresent(true);
		
		headerChecked = true;
	}
}
