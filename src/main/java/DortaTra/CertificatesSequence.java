package DortaTra;

class CertificatesSequence extends Asn1Sequence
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
	public void writeTo( DerOutput target ) throws Asn1Exception
	{
		DerOutput data = new DerOutput();
		
		for( int i = 0; i < elements.size(); i++ )
		{
			if ( !( elements.get( i ) instanceof Asn1Element ) )
				throw new Asn1Exception( 222, "Type validation error in ExtendedCertificatesAndCertificates." );

			((CertificateChoice)elements.get( i )).writeTo( data );
		}

		data.wrapWithTag( tag );
		
		target.write( data.toByteArray() );
	}

	/**
	 * Creates a new component of the appropriate type for this sequence.
	 * Internal use only.
	 * @return A new element of the type held by this sequence.
	 */
	@Override
	protected Asn1Element createElement()
	{
		return new CertificateChoice();
	}
}
