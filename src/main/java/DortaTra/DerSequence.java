/*
 * Encodes two fields into one SEQUENCE and decodes them in the same order. Decoding stops at the
 * offset reached as soon as a field is not complete.
 */
package DortaTra;

/**
 * DER SEQUENCE (tag 0x30) made of two fields.
 */
class DerSequence extends Asn1Element {
	
	
	Asn1Element firstField = new Asn1Element();
	Asn1Element secondField = new Asn1Element();
	
	
	public DerSequence() {
		tag = 0x30;
	}
	
	
	@Override
	public void encode(DerWriter exData) {
		DerWriter out = new DerWriter();
		firstField.encode(out);
		secondField.encode(out);
		
		out.wrap(tag);
		exData.write(out.toByteArray());
	}
	
	
	@Override
	protected int decodeContent(byte[] toParse, int offset) {
		
		int cOffset = firstField.decode(toParse, offset);
		if(!firstField.complete) { return cOffset; }
		
		cOffset = secondField.decode(toParse, cOffset);
		if(!secondField.complete) { return cOffset; }
		
		return finishDecode(toParse, cOffset);
	}
}
