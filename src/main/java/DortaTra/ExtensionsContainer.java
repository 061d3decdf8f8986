/*
 * Encodes the inherited items list as a DER SEQUENCE of Extension elements, and supplies Extension
 * as the item type the base class creates.
 */
package DortaTra;

class ExtensionsContainer extends ExtensionsBase {

	public ExtensionsContainer() {
		tag = 0x30; // SEQUENCE
	}

	@Override
	public void encode(DerWriter writer) throws ProcessException {

		DerWriter local = new DerWriter();
		// Every item must be an Extension. The first item of any other type stops encoding with
		// error 222, before anything is written to the outer writer.
		for(int i = 0; i < items.size(); i++) {	
			// validate the type
			if(!(items.get(i) instanceof Extension)) {
				throw new ProcessException(222, "Type validation error in Extensions.");
			}
			
			Extension item = (Extension)items.get(i);
			item.encode(local);
		}

		local.wrap(tag);
		writer.write(local.toByteArray());
	}

	
	@Override
	protected Asn1Element createItem() {
		return new Extension();
	}
}
