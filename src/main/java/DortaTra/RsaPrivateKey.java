package DortaTra;

import java.math.BigInteger;

class RsaPrivateKey extends PrivateKeyBase {
	public RsaPrivateKey( byte[] keyData, String passPhrase ) {
		DerReader reader = new DerReader( keyData );
		try {
			reader.readSequence();
			reader.readInteger();
		} catch( Exception e ) {
			throw new ProcessException( 280, "Error decoding key: password was incorrect." );
		}
		byte[] bufferData = reader.readBytes();
		// Descend into an enclosing structure when the first element is a sequence
		if( ( reader.getTag() & 0x10 ) == 0x10 ) {
			DerReader octetReader = new DerReader( bufferData );
			octetReader.enterOctetString();
			octetReader.readEnd();
			bufferData = reader.readBytes();
			if( ( reader.getTag() & 0x04 ) == 0x04 ) {
				reader = new DerReader( bufferData );
				reader.readSequence();
				reader.readInteger();
				bufferData = reader.readBytes();
			}
		}
		if( ( reader.getTag() & 0x02 ) != 0x02 ) {
			throw new ProcessException( 280, "Unknown ASN.1 format for RSA key." );
		}
		try {
			modulus = new BigInteger( 1, bufferData );
			publicExponent = new BigInteger( 1, reader.readBytes() );
			privateExponent = new BigInteger( 1, reader.readBytes() );
			prime1 = new BigInteger( 1, reader.readBytes() );
			prime2 = new BigInteger( 1, reader.readBytes() );
			exponent1 = new BigInteger( 1, reader.readBytes() );
			exponent2 = new BigInteger( 1, reader.readBytes() );
			coefficient = new BigInteger( 1, reader.readBytes() );
		} catch( Exception e ) {
			throw new ProcessException( 280, "Error decoding key: password was incorrect." );
		}
		init( passPhrase );
	}
}
