package DortaTra;

class ExtendedCertificateChoice
	extends Asn1Object
{
	Certificate certificate = null;
	ExtendedCertificate extendedCertificate = null;

	public ExtendedCertificateChoice()
	{
	}

	@Override
	public void encode( Asn1Stream out )
		throws ProcessException
	{
		if( ( certificate == null ) && ( extendedCertificate == null ) ) {
			throw new ProcessException( ERROR_CODE_NO_CHOICE, "None of the choices were specified in ExtendedCertificateOrCertificate." );
		}
		if( certificate != null ) {
			certificate.encode( out );
		} else if( extendedCertificate != null ) {
			extendedCertificate.encode( out );
		}
	}

	@Override
	public void decode( Asn1Stream in )
		throws ProcessException
	{
		certificate = null;
		extendedCertificate = null;
		if( in.readTag() == 0xa0 ) {
			extendedCertificate = new ExtendedCertificate();
			extendedCertificate.decode( in );
		} else if( in.readTag() == 0x30 ) {
			certificate = new Certificate();
			certificate.decode( in );
		} else {
			throw new ProcessException( 222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate." );
		}
	}
	public static final int ERROR_CODE_NO_CHOICE = 226;
}
