/*
 * Models a DER SEQUENCE of three child elements, encoded and decoded strictly in the order first,
 * second, third.
 */
package DortaTra;

class CompositeRecord extends Asn1Element {

	Asn1Element first = new Asn1Element();
	Asn1Element second = new Asn1Element();
	Asn1Element third = new Asn1Element();

	public CompositeRecord() {
		tag = 0x30; // SEQUENCE
	}
	
	@Override
	public void encode(DerWriter encoder) {

		// push the fields
		DerWriter local = new DerWriter();
		first.encode(local);
		second.encode(local);
		third.encode(local);

		// push the local buffer
		local.wrap(tag);
		encoder.write(local.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] data, int index) {
		int i = index;

		// Each field is decoded from where the previous one stopped. If a field is incomplete, the
		// index reached so far is returned and the later fields stay undecoded.
		i = first.decode(data, i);
		if(!first.complete) return i;
		
		i = second.decode(data, i);
		if(!second.complete) return i;

		i = third.decode(data, i);
		if(!third.complete) return i;

		return finishDecode(data, i);
	}
	
}
