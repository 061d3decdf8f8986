package DortaTra;

/**
 * DER SEQUENCE (tag 0x30) made of two fields.
 */
class DerSequence extends Asn1Element {
	
	
	Asn1Element tagField = new Asn1Element();
	Asn1Element valueField = new Asn1Element();
	
	
	public DerSequence() {
		tag = 0x30;
	}
	
	
	@Override
	public void encode(DerWriter exData) {
		DerWriter out = new DerWriter();
		tagField.encode(out);
		valueField.encode(out);
		
		out.wrap(tag);
		exData.write(out.toByteArray());
	}
	
	
	@Override
	protected int decodeContent(byte[] toParse, int offset) {
		
		int cOffset = tagField.decode(toParse, offset);
		if(!tagField.complete) { return cOffset; }
		
		cOffset = valueField.decode(toParse, cOffset);
		if(!valueField.complete) { return cOffset; }
		
		return finishDecode(toParse, cOffset);
	}
}
