package DortaTra;

class FrameCodec extends Asn1Element{

	Asn1Element headerField = new Asn1Element();
	Asn1Element lengthField = new Asn1Element();
	Asn1Element dataField = new Asn1Element();
	Asn1Element escapeState = new Asn1Element();
	
	private boolean headerChecked = false;
	
	public FrameCodec()
	{
		tag = 48;
		escapeState.setPresent(false);		
		escapeState.tag = 160;
	}
	
	@Override
	public void encode(DerWriter writer)
	{
		DerWriter escWriter = new DerWriter();
		
		headerField.encode(escWriter);
		lengthField.encode(escWriter);
		dataField.encode(escWriter);
		
		if (escapeState.isPresent()) {
			escapeState.tag = 160;
			escapeState.encode(escWriter);	
		}
		
		escWriter.wrap(tag);
		
		writer.write(escWriter.toByteArray());
	}	
	
	@Override
	protected int decodeContent(byte[] b, int off)
	{	
		int endOff = off + length;
		off = headerField.decode(b, off);
		
		if (!headerField.complete)
			return off;
		
		off = lengthField.decode(b, off);
		if (!lengthField.complete) return off;
				
		off = dataField.decode(b, off);
		if (!dataField.complete) return off;

		// end of content reached: the optional element is absent
		if (off == endOff)			
			return finishDecode(b, off);

		// check once whether the optional element (tag 160) follows
		if (!headerChecked) {
			
			if (off >= b.length)
				return off;
			
			checkEscapeCode(b, off);
		}
		
		if (escapeState.isPresent()) 
			off = escapeState.decode(b, off);
		
		return finishDecode(b, off);
	}
	
	
	private void checkEscapeCode(byte[] b, int off) 
	{
		if (readTag(b, off) == 160)
			escapeState.setPresent(true);
		
		headerChecked = true;
	}
}
