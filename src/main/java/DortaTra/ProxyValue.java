package DortaTra;

/**
 * An element that wraps a child element under its own tag.
 * 
 * @see Asn1Base
 * 
 */
class ProxyValue extends Asn1Base {
	// The wrapped child element. This could be of any type.
	Asn1Base child = new Asn1Base();

	public ProxyValue() {
		tag = 0;
	}

	public ProxyValue(int tag) {
		this.tag = tag;
	}

	/**
	 * Writes the child element wrapped in this element's tag.
	 */
	@Override
	public void writeTo(Asn1Buffer output) throws ProcessException {
		// Create the inner buffer
		Asn1Buffer inner = new Asn1Buffer();

		// Now get any sub-elements
		child.writeTo(inner);

		// Lastly, append the tag.
		inner.wrapTag(this.tag);

		// Write the entire thing to the parent.
		output.write(inner.getBytes(), inner.getOffset(), inner.getLength(), inner.getTagInfo());
	}

	/**
	 * Reads this element and its child element.
	 */
	@Override
	public void readFrom(Asn1Buffer input) throws ProcessException {
		// Get the element and let the child read its content
		Asn1Buffer inner = input.readElement();
		this.readHeader(inner);

		// Possible child element
		this.child.readFrom(inner);
	}

	/**
	 * Reads this element from a constructed element, using the given object
	 * as the child element.
	 */
	public void readWithChild(Asn1Buffer input, Asn1Base append) throws ProcessException {
		// Open the constructed element
		Asn1Buffer inner = input.openConstructed();

		// Get the information contained in the tag
		this.readHeader(inner);

		// The additional Any object
		this.child = append;
		this.child.readFrom(inner);

		// Close the constructed element
		inner.closeConstructed();
	}
}
