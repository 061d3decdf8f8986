/*
 * Encodes and decodes an element with tag 48 that holds three required fields followed by an
 * optional element with tag 160. encode writes the fields into a separate DerWriter, wraps that
 * buffer under this element's tag and copies the bytes to the given writer. decodeContent reads
 * the fields in order and returns the current offset as soon as a field is incomplete. The test
 * for whether the optional element is present runs at most once, and its result is kept in
 * optionalChecked.
 */
package DortaTra;

class FrameCodec extends Asn1Element{

	Asn1Element headerField = new Asn1Element();
	Asn1Element lengthField = new Asn1Element();
	Asn1Element dataField = new Asn1Element();
	Asn1Element optional = new Asn1Element();
	
	/**
	 * Records that the presence of the optional element has already been tested, so later decode
	 * passes do not test it again.
	 */
	private boolean optionalChecked = false;
	
	public FrameCodec()
	{
		tag = 48;
		// The optional element counts as absent until decoding finds tag 160 there or a caller
		// marks it present.
		optional.setPresent(false);		
		optional.tag = 160;
	}
	
	@Override
	public void encode(DerWriter writer)
	{
		DerWriter content = new DerWriter();
		
		headerField.encode(content);
		lengthField.encode(content);
		dataField.encode(content);
		
		if (optional.isPresent()) {
			// The tag is set again just before writing, so the optional element is always encoded
			// with tag 160.
			optional.tag = 160;
			optional.encode(content);	
		}
		
		content.wrap(tag);
		
		writer.write(content.toByteArray());
	}	
	
	@Override
	protected int decodeContent(byte[] b, int off)
	{	
		// endOff is where this element's content ends, based on the length already decoded for it.
		int endOff = off + length;
		off = headerField.decode(b, off);
		
		// An incomplete field stops decoding here; the offset reached so far is returned.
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
		if (!optionalChecked) {
			
			// With no byte left to read, the check is put off rather than recorded, so
			// optionalChecked stays false and a later pass tests again.
			if (off >= b.length)
				return off;
			
			checkOptional(b, off);
		}
		
		if (optional.isPresent()) 
			off = optional.decode(b, off);
		
		return finishDecode(b, off);
	}
	
	
	private void checkOptional(byte[] b, int off) 
	{
		if (readTag(b, off) == 160)
			optional.setPresent(true);
		
		optionalChecked = true;
	}
}
