package DortaTra;

class ExtensionsContainer extends ContainerBase {

	public ExtensionsContainer() {
		tag = 0x30; // SEQUENCE
	}

	@Override
	public void write(AsnWriter writer) throws ProcessException {

		AsnWriter local = new AsnWriter();
		for(int i = 0; i < items.size(); i++) {	
			// validate the type
			if(!(items.get(i) instanceof ExtensionItem)) {
				throw new ProcessException(222, "Type validation error in Extensions.");
			}
			
			ExtensionItem item = (ExtensionItem)items.get(i);
			item.write(local);
		}

		local.writeTag(tag);
		writer.write(local.toBytes());
	}

	
	@Override
	protected ItemBase createItem() {
		return new ExtensionItem();
	}
}
