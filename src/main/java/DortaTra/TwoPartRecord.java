package DortaTra;

/**
 * A record made of a header part and a body part inside a SEQUENCE.
 */
class TwoPartRecord extends Asn1Base {

	HeaderPart header = new HeaderPart();
	BodyPart body = new BodyPart();

	public TwoPartRecord() {
		tag = 0x30; // SEQUENCE
	}
	
	@Override
	public void write(DerCodec encoder) throws ProcessException {

		// push the fields
		DerCodec local = new DerCodec();
		header.write(local);
		body.write(local);

		// push the local buffer
		local.writeTag(tag);
		
		encoder.write(local.getTag(), local.getLength(), local.getFlags(),  local.getContent());
	}

	@Override
	public void read(DerCodec decoder) throws ProcessException {
		DerCodec local = decoder.enter();
		// read the top-level object
		readTag(local);

		// read the header part
		header.read(local);
		
		// read the body part
		body.read(local);
		
		// done with the values
		local.finish();
	}

}
