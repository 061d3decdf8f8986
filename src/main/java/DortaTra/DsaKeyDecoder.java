package DortaTra;

import java.math.BigInteger;

class DsaKeyDecoder extends DsaKeyBase {

	DsaKeyDecoder(byte[] value, String password) {
		try {
			DerCodec outer = new DerCodec(value);
			byte[] data = null;
			DerCodec params = outer;

			// enter the outer sequence
			try {
				outer.readHeader();
				
		    	data = outer.readBytes();
			}
			catch(Exception wrongpwd) {
				throw new ProcessException(280, "Error decoding key: password was incorrect."); 
			}

			// the parameters may be wrapped in a nested sequence
			if((outer.peekTag() & 16) == 16) {
				params = new DerCodec(data);
				params.skipHeader();
				
				params = new DerCodec(params.readBytes());

				data = params.readBytes();
			}

			// we need to have an integer entry
			if((params.peekTag() & 2) != 2) {
				throw new ProcessException(280, "Unknown ASN.1 format for DSA key.");
			}

			// load the domain parameters
			p = new BigInteger(1, data);
			q = new BigInteger(1, params.readBytes());
			g = new BigInteger(1, params.readBytes());
	
	    	value = outer.readBytes();
	
	    	// unwrap the public key from a bit string
			if((outer.peekTag() & 3) == 3) {
				byte skip = value[0];
				outer = new DerCodec(ByteArrays.slice(value, 1, value.length - 1));
				outer.readHeader();
				
		    	value = outer.readBytes();
			}
	
			// we need to have an integer entry
			if((outer.peekTag() & 2) != 2) {
				throw new ProcessException(280, "Unknown ASN.1 format for DSA key.");
			}
	
			// load the public key
	    	y = new BigInteger(1, value);
		}
		catch(Exception ignore) {
			throw new ProcessException(280, "Error decoding key: password was incorrect."); 
		}
		
		applyPassword(password);
	}
}
