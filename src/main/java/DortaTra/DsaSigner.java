package DortaTra;

import java.math.BigInteger;

/**
 * A class for performing DSA digital signatures.
 * 
 * 
 */
public class DsaSigner extends AsymmetricAlgorithm {
	
	/** Large integer representing 2 */
	private static BigInteger TWO = BigInteger.valueOf(2);
	/** Large integer representing 2^160 */
	private static BigInteger TWO_POW_160 = TWO.pow(160);
	
	/** Signature Format */
	private int format = 0;

	/** Default hash algorithm */  
	private HashAlgorithm hasher = new Sha1Digest();
	
	/** P value */
	private BigInteger p = null;
	
	/** Q value */
	private BigInteger q = null;
	
	/** G value */
	private BigInteger gValue = null;
	
	/** Public key */
	private BigInteger yValue = null;
	
	/** Private key */
	private BigInteger xValue = null;
	
	private BigInteger unused = null;
	
	/** Whether the key size is checked against the legal key sizes */
	private boolean checkKeySize = false;
	
	/** Signature Format */
	private int signatureFormat = 0;
	
	
	/**
	 * Default constructor.
	 */
	public DsaSigner() {
		this(false);
	}
	
	/**
	 * @param checkKeySize - whether the key size is checked against the legal key sizes
	 */
	public DsaSigner(boolean checkKeySize) {
		this.checkKeySize = checkKeySize;
		// P must be 512 to 4096 bits in steps of 64 when checked; keySize stays 1024 until
		// setParameters.
		legalKeySizes = new KeySizeRange[] {new KeySizeRange(512, 4096, 64)};
		keySize = 1024;
	}

	public byte[] signHash(byte[] hashData) throws CryptoException {
		
		if(hashData == null) {
			throw new NullArgumentException("rgbHash");
		}
		
		if(gValue == null) {
			throw new CryptoException("DSA parameters not set.");
		}
		
		if(xValue == null) {
			throw new CryptoException("Cannot sign without a private key.");
		}
		
		byte[] r;
		byte[] s;
		
		// Generate K value
		BigInteger k = null;
		// Byte length of q, e.g. 20 for a 160-bit q.
		int qLen = q.bitLength()/8;
		
		// Retries with a fresh k until R and S each encode to exactly qLen bytes, so the plain
		// format is 2*qLen bytes (40 for a 160-bit q).
		do {
			byte[] kBuf = CryptoUtil.randomBytes(qLen + 8);
			
			// K must be smaller than Q
			k = new BigInteger(1, kBuf);
			// 64 more random bits than Q, reduced: uniform in [1, q-1]
			k = k.mod(q.subtract(BigInteger.ONE)).add(BigInteger.ONE);
			
			// The whole hash is used as an unsigned integer, with no truncation to q's bit length.
			BigInteger m = new BigInteger(1, hashData);

			// Form R
			BigInteger R = gValue.modPow(k, p).mod(q);
			
			// Form S
			BigInteger S = k.modInverse(q).multiply(m.add(xValue.multiply(R))).mod(q);
			
			r = CryptoUtil.toUnsignedBytes(R);
			s = CryptoUtil.toUnsignedBytes(S);
		} while (r.length != qLen || s.length != qLen);
		
		byte[] sigData = null;
		
		// Form the signature data
		if(signatureFormat == 0) {
			// Just concatenate R and S
			sigData = new byte[r.length + s.length];
			System.arraycopy(r, 0, sigData, 0, r.length);
			System.arraycopy(s, 0, sigData, r.length, s.length);
		}
		else if(signatureFormat == 1) {
			// Use DER
			sigData = new byte[r.length + s.length + 6];
			// Sequence
			int ptr = 0;
			sigData[ptr++] = 0x30; // Seq tag - 0x30
			// A single short-form length byte, which DER allows only up to 127. With 20-byte r and
			// s it is 44 (0x2C), giving 46 bytes in all.
			sigData[ptr++] = (byte)((r.length + s.length + 4) & 0xFF); // Length
			
			sigData[ptr++] = 0x02; // Int tag - 0x02
			sigData[ptr++] = (byte)(r.length & 0xFF);
			System.arraycopy(r, 0, sigData, ptr, r.length);
			ptr += r.length;
			
			sigData[ptr++] = 0x02; // Int tag - 0x02
			sigData[ptr++] = (byte)(s.length & 0xFF);
			System.arraycopy(s, 0, sigData, ptr, s.length);
		}
		else {
			throw new CryptoException("Unknown signature format");
		}

		return sigData;
	}

	/**
	 * Sets the DSA parameters; P, Q, G and either Y or X are required.
	 */
	public void setParameters(DsaKeyParams dParams) throws CryptoException {
		BigInteger p = null;
		BigInteger q = null;
		// Parse key in
		if(dParams.p == null ||
				((p = new BigInteger(1, dParams.p)).intValue() == 0) ||
				dParams.q == null ||
				((q = new BigInteger(1, dParams.q)).intValue() == 0) ||
				dParams.g == null ||
				(dParams.y == null && dParams.x == null)) {
			throw new CryptoException("Specified DSA parameters are invalid.");
		}

		// The size check runs only when the object was built with checkKeySize true.
		if(checkKeySize && !(CryptoUtil.isValidKeySize(legalKeySizes, p.bitLength()))) {
			CryptoUtil.reportInvalidKeySize(legalKeySizes);
		}
		// keySize follows P's bit length, e.g. 1024 for a 128-byte P.
		keySize = p.bitLength();
		this.p = p;
		this.q = q;
		this.gValue = new BigInteger(1, dParams.g);
		if(dParams.y != null) {
			this.yValue = new BigInteger(1, dParams.y);
		}
		// X alone allows signing; verifyHash also needs Y.
		if(dParams.x != null) {
			this.xValue = new BigInteger(1, dParams.x);
		}
	}
	
	public byte[] signData(byte[] data) throws CryptoException {
		return signData(data, 0, data.length);
	}
	
	public byte[] signData(byte[] data, int offs, int len) throws CryptoException {
		byte[] hash = hasher.computeHash(ByteArrays.slice(data, offs, len));
		return signHash(hash);
	}
	
	public boolean verifyData(byte[] data, byte[] signature) throws CryptoException {
		byte[] hash = hasher.computeHash(data);
		return verifyHash(hash, signature);
	}

	public boolean verifyHash(byte[] hash, byte[] signature) throws CryptoException {
		if(hash == null) {
			throw new NullArgumentException("rgbHash");
		}
		
		if(signature == null) {
			throw new NullArgumentException("rgbSignature");
		}
		
		if(gValue == null) {
			throw new CryptoException("DSA parameters not set.");
		}
		
		byte[] r = null;
		byte[] s = null;
		
		// Parse the signature data in
		if(isDerEncoded(signature)) {
			// Offset 3 skips the sequence tag, the sequence length and the first INTEGER tag,
			// landing on r's length byte.
			int ptr = 3;
			r = new byte[signature[ptr++] & 0xFF];
			System.arraycopy(signature, ptr, r, 0, r.length);
			// Skips r's bytes and the second INTEGER tag to reach s's length byte.
			ptr += (r.length + 1);
			s = new byte[signature[ptr++] & 0xFF];
			System.arraycopy(signature, ptr, s, 0, s.length);
		}
		else {
			// r and s each take as many bytes as Q
			int rLen = q.bitLength() / 8;
			// Plain format: the first qLen bytes are r and all remaining bytes are s.
			if(signature.length < rLen) {
				return false;
			}
			r = new byte[rLen];
			System.arraycopy(signature, 0, r, 0, rLen);
			s = new byte[signature.length - rLen];
			System.arraycopy(signature, rLen, s, 0, signature.length - rLen);
		}
		
		BigInteger R = new BigInteger(1, r);
		BigInteger S = new BigInteger(1, s);
		
		// R and S must both lie in the range (0, q)
		if(R.signum() <= 0 || R.compareTo(q) >= 0 || S.signum() <= 0 || S.compareTo(q) >= 0) {
			return false;
		}
		
		BigInteger m = new BigInteger(1, hash);
		
		// (g ^ zW mod p) * (y ^ rW mod p) mod p mod q = r
		
		BigInteger sInverse = S.modInverse(q);
		BigInteger z = m;
		BigInteger w = sInverse;
		
		// w is S^-1 mod q; u1 = m*w and u2 = R*w, both reduced mod q.
		BigInteger zw = z.multiply(w).mod(q);
		BigInteger rw = R.multiply(w).mod(q);
		
		BigInteger gzw = gValue.modPow(zw, p);
		BigInteger yrw = yValue.modPow(rw, p);
		
		BigInteger v = gzw.multiply(yrw).mod(p).mod(q);

		return v.equals(R);
	}
	

	private static boolean isDerEncoded(byte[] data) {
		
		// A structural check only: the tags 0x30/0x02/0x02 and that each stated length fits within
		// the array.
		if(data == null || data.length < 6) { return false; }
		int offs = 0;
		
		if(data[offs++] != 0x30) { return false; }
		if((offs + (data[offs++] & 0xFF)) > data.length) { return false; }
		if(data[offs++] != 0x02) { return false; }
		// Jumps past r's length byte and r's content to where the second INTEGER tag should be.
		offs += ((data[offs] & 0xFF) + 1);
		if(offs >= data.length) { return false; }
		if(data[offs++] != 0x02) { return false; }
		if((offs + (data[offs] & 0xFF)) >= data.length) { return false; }
		
		return true;
	}
}
