package DortaTra;

/**
 * DER SEQUENCE (tag 0x30) made of two fields.
 */
class DerSequence extends Asn1Element {
	
	
	DerField tagField = new DerField();
	DerField valueField = new DerField();
	
	
	public DerSequence() {
		tag = 0x30;
	}
	
	
	@Override
	public void encode(DerWriter exData) throws ErrorCodeException {
		DerWriter out = new DerWriter();
		tagField.writeTo(out);
		valueField.writeTo(out);
		
		out.wrapWithTag(tag);
		exData.write(out.toByteArray());
	}
	
	
	@Override
	protected int decode(byte[] toParse, int offset) {
		
		int cOffset = tagField.parse(toParse, offset);
		if(!tagField.parsed) { return cOffset; }
		
		cOffset = valueField.parse(toParse, cOffset);
		if(!valueField.parsed) { return cOffset; }
		
		return decodeRemaining(toParse, cOffset);
	}
}
