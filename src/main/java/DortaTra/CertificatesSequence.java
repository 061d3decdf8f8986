package DortaTra;

/**
 * Encodes as a DER SET of ExtendedCertificateChoice items; createItem makes decoded entries of
 * that same type.
 */
class CertificatesSequence extends ExtensionsBase
{
	/**
	 * Creates an empty sequence.
	 */
	public CertificatesSequence()
	{
		// 49 (0x31) is the tag of a constructed SET.
		tag = 49;
	}
	
	/**
	 * Writes the contents of the component to the output stream.
	 * Internal use only.
	 * @param target The stream to write to.
	 * @throws Asn1Exception If data cannot be written.
	 */
	@Override
	public void encode( DerWriter target )
	{
		// Items go into a separate writer first so the whole set can be wrapped once with its tag
		// and total length before reaching the target.
		DerWriter data = new DerWriter();
		
		for( int i = 0; i < items.size(); i++ )
		{
			if ( !( items.get( i ) instanceof Asn1Element ) )
				throw new ProcessException( 222, "Type validation error in ExtendedCertificatesAndCertificates." );

			((ExtendedCertificateChoice)items.get( i )).encode( data );
		}

		data.wrap( tag );
		
		target.write( data.toByteArray() );
	}

	/**
	 * Creates a new component of the appropriate type for this sequence.
	 * Internal use only.
	 * @return A new element of the type held by this sequence.
	 */
	@Override
	protected Asn1Element createItem()
	{
		return new ExtendedCertificateChoice();
	}
}
