package DortaTra;

/**
 * An element that wraps a child element under its own tag.
 * 
 * @see Asn1Base
 * 
 */
class ProxyValue extends Asn1Element {
	// The wrapped child element. This could be of any type.
	Asn1Element child = new Asn1Element();

	public ProxyValue() {
		// Without an explicit tag, 0 is used.
		tag = 0;
	}

	public ProxyValue(int tag) {
		this.tag = tag;
	}

	/**
	 * Writes the child element wrapped in this element's tag.
	 */
	@Override
	public void encode(DerWriter output) {
		// Create the inner buffer
		DerWriter inner = new DerWriter();

		// Now get any sub-elements
		child.encode(inner);

		// Lastly, append the tag.
		inner.wrap(this.tag);

		// Write the entire thing to the parent.
		output.write(inner.toByteArray());
	}

	/**
	 * Reads this element and its child element.
	 */
	@Override
	public void read(DerReader input) {
		// Get the element and let the child read its content
		DerReader inner = input.readConstructed();
		// The tag is checked on the opened element before the child reads its content.
		this.checkTag(inner);

		// Possible child element
		this.child.read(inner);
	}

	/**
	 * Reads this element from a constructed element, using the given object
	 * as the child element.
	 */
	public void readWithChild(DerReader input, Asn1Element child) {
		// Open the constructed element
		DerReader inner = input.readConstructed();

		// Get the information contained in the tag
		this.checkTag(inner);

		// The additional Any object
		this.child = child;
		// The given object replaces the default child, so a later encode writes it. Unlike read,
		// this method closes the inner reader afterwards.
		this.child.read(inner);

		// Close the constructed element
		inner.close();
	}
}
