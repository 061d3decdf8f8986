package DortaTra;

class StringAttribute extends Asn1Value {

	String text = "";

	public StringAttribute() {
		type = 23;
		setConstructed(false);
	}
	
	@Override
	public void writeTo(DerWriter writer) throws WriterException {
		writer.writeValue(UrlUtil.toBytes(text), type);
	}

	@Override
	protected void readValue() {
		text = UrlUtil.toText(content);
		type = parsedType;
	}
	
}
