package DortaTra;

/**
 * A record made of a header part and a body part inside a SEQUENCE.
 */
class TwoPartRecord extends Asn1Element {

	Asn1Element header = new Asn1Element();
	Asn1Element body = new Asn1Element();

	public TwoPartRecord() {
		tag = 0x30; // SEQUENCE
	}
	
	/**
	 * Header, then body, are encoded into a local buffer so the SEQUENCE can wrap them with its
	 * length.
	 */
	@Override
	public void encode(DerWriter encoder) {

		// push the fields
		DerWriter local = new DerWriter();
		header.encode(local);
		body.encode(local);

		// push the local buffer
		local.wrap(tag);
		
		encoder.write(local.toByteArray());
	}

	/**
	 * Reads in the same order encode writes; the tag is checked before either part, and the
	 * constructed reader is closed afterwards.
	 */
	@Override
	public void read(DerReader decoder) {
		DerReader local = decoder.readConstructed();
		// read the top-level object
		checkTag(local);

		// read the header part
		header.read(local);
		
		// read the body part
		body.read(local);
		
		// done with the values
		local.close();
	}

}
