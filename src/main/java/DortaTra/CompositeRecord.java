package DortaTra;

class CompositeRecord extends RecordBase {

	RecordPart first = new RecordPart();
	RecordPart second = new RecordPart();
	RecordPart third = new RecordPart();

	public CompositeRecord() {
		tag = 0x30; // SEQUENCE
	}
	
	@Override
	public void write(Encoder encoder) throws ProcessException {

		// push the fields
		Encoder local = new Encoder();
		first.write(local);
		second.write(local);
		third.write(local);

		// push the local buffer
		local.writeTag(tag);
		encoder.write(local.toBytes());
	}

	@Override
	protected int read(byte[] data, int index) {
		int i = index;

		i = first.read(data, i);
		if(!first.complete) return i;
		
		i = second.read(data, i);
		if(!second.complete) return i;

		i = third.read(data, i);
		if(!third.complete) return i;

		return readRemainder(data, i);
	}
	
}
