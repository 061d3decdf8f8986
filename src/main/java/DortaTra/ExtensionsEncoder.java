package DortaTra;

/**
 * Serializes Extensions.
 */
class ExtensionsEncoder extends ExtensionsBase {
	
	public ExtensionsEncoder() {
		this.tag = 48;
	}
	
	@Override
	public void encode(AsnWriter writer) throws ProcessException {
		// Encode content
		AsnWriter inner = new AsnWriter();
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
	protected AsnElement createItem() {
		return new Extension();
	}
}
