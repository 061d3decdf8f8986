/*
 * Element with tag 23 that holds text: encode writes the text's bytes from UrlUtil.toBytes, and
 * decode rebuilds the text from the received contents.
 */
package DortaTra;

class StringAttribute extends Asn1Element {

	String text = "";

	public StringAttribute() {
		tag = 23;
	}
	
	@Override
	public void encode(DerWriter writer) {
		writer.writeValue(UrlUtil.toBytes(text), tag);
	}

	@Override
	protected void decode() {
		text = UrlUtil.toText(contents);
	}
	
}
