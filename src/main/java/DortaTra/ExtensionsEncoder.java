package DortaTra;

/**
 * Serializes Extensions.
 */
class ExtensionsEncoder extends ExtensionsBase {
	
	public ExtensionsEncoder() {
		this.tag = 48;
	}
	
	@Override
	public void encode(DerWriter writer) throws ProcessException {
		// Encode content
		DerWriter inner = new DerWriter();
		for (int ii = 0; ii < items.size(); ++ii) {
			if (!(items.get(ii) instanceof Extension)) {
				throw new ProcessException(222, "Type validation error in Extensions.");
			}
			
			((Extension)items.get(ii)).encode(inner);
		}
		inner.wrap(this.tag);
		
		// Add to parent
		writer.write(inner.toByteArray());
	}
	
	@Override
	protected Asn1Element createItem() {
		return new Extension();
	}
}
