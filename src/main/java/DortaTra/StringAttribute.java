package DortaTra;

class StringAttribute extends Asn1Value {

	String text = "";

	public StringAttribute() {
		type = 23;
		setConstructed(false);
	}
	
	@Override
	public void writeTo(DerWriter writer) throws WriterException {
		writer.writeValue(StringCodec.toBytes(text), type);
	}

	@Override
	protected void readValue() {
		text = StringCodec.fromBytes(content);
		type = parsedType;
	}
	
}
