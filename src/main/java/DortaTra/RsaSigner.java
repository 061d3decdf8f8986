/*
 * Creates and checks PKCS#1 v1.5 RSA signatures. sign hashes the data and takes the DER prefix for
 * that algorithm from hashOid. encodeSignature then builds the padded block and runs
 * privateOperation on it. verify hashes the same way, and verifyEncoded recovers the block with
 * publicOperation and compares it byte by byte. setKey must be called first, since both paths
 * throw while the modulus is unset. Private operations use CRT when all of its parts exist, and
 * blinding when chosen at construction.
 */
package DortaTra;

import java.math.BigInteger;

/*
 * RSA Signer
 */
public class RsaSigner extends AsymmetricAlgorithm {
    static private final byte[] sha1EmptyHash =
            {(byte) 0xDA, (byte) 0x39, (byte)0xA3, (byte)0xEE, (byte)0x5E, (byte)0x6B, (byte)0x4B, (byte)0x0D, (byte)0x32, (byte)0x55, (byte)0xBF, (byte)0xEF, (byte)0x95, (byte)0x60, (byte)0x18, (byte)0x90, (byte)0xAF, (byte)0xD8, (byte)0x07, (byte)0x09};

    static private final byte[] sha224EmptyHash =
            {(byte) 0xD1, (byte) 0x4A, 0x02, (byte)0x8C, 0x2A, 0x3A, 0x2B, (byte)0xC9, 0x47, 0x61, 0x02, (byte)0xBB, 0x28, (byte)0x82, 0x34, (byte)0xC4, 0x15, (byte)0xA2, (byte)0xB0, 0x1F, (byte)0x82, (byte)0x8E, (byte)0xA6, 0x2A, (byte)0xC5, (byte)0xB3, (byte)0xE4, 0x2F};

    static private final byte[] sha256EmptyHash =
        {
        (byte) 0xE3, (byte) 0xB0, (byte)0xC4, (byte)0x42, (byte)0x98, (byte)0xFC, (byte)0x1C, 0x14, (byte)0x9A, (byte)0xFB, (byte)0xF4, (byte)0xC8, (byte)0x99, (byte)0x6F, (byte)0xB9, 0x24, 0x27, (byte)0xAE, 0x41, (byte)0xE4, 0x64, (byte)0x9B, (byte)0x93, 0x4C, (byte)0xA4, (byte)0x95,
        (byte) 0x99, 0x1B, 0x78, 0x52, (byte)0xB8, 0x55
    };

    static private final byte[] sha384EmptyHash =
        {
         0x38, (byte)0xB0, 0x60, (byte)0xA7, 0x51, (byte)0xAC, (byte)0x96, 0x38, 0x4C, (byte)0xD9, 0x32, 0x7E, (byte)0xB1, (byte)0xB1, (byte)0xE3, 0x6A, 0x21, (byte)0xFD, (byte)0xB7, 0x11, 0x14, (byte)0xBE, 0x07, 0x43, 0x4C, 0x0C, (byte)0xC7,
        (byte)0xBF, 0x63,
        (byte)0xF6, (byte)0xE1, (byte)0xDA, 0x27, 0x4E, (byte)0xDE, (byte)0xBF, (byte)0xE7, 0x6F, 0x65, (byte)0xFB, (byte)0xD5, 0x1A, (byte)0xD2, (byte)0xF1, 0x48, (byte)0x98, (byte)0xB9, 0x5B
         };

    static private final byte[] sha512EmptyHash =
            { (byte) 0xCF, (byte) 0x83, (byte) 0xE1, 0x35, 0x7E, (byte) 0xEF, (byte) 0xB8, (byte) 0xBD,
              (byte) 0xF1, 0x54, 0x28, 0x50, (byte) 0xD6, 0x6D, (byte) 0x80, 0x07,
              (byte) 0xD6, 0x20, (byte) 0xE4, 0x05, 0x0B, 0x57, 0x15, (byte) 0xDC,
              (byte) 0x83, (byte) 0xF4, (byte) 0xA9, 0x21, (byte) 0xD3, 0x6C, (byte) 0xE9, (byte) 0xCE,
              0x47, (byte) 0xD0, (byte) 0xD1, 0x3C, 0x5D, (byte) 0x85, (byte) 0xF2, (byte) 0xB0,
              (byte) 0xFF, (byte) 0x83, 0x18, (byte) 0xD2, (byte) 0x87, 0x7E, (byte) 0xEC, 0x2F,
              0x63, (byte) 0xB9, 0x31, (byte) 0xBD, 0x47, 0x41, 0x7A, (byte) 0x81,
              (byte) 0xA5, 0x38, 0x32, 0x7A, (byte) 0xF9, 0x27, (byte) 0xDA, 0x3E };

        /**
         * The last byte of each prefix is read by encodeSignature and verifyEncoded as the hash
         * length that prefix requires.
         */
        static private final byte[] md2DigestPrefix =
        { 0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a,
                   (byte) 0x86,0x48,
                    (byte) 0x86, (byte) 0xf7,0x0d,0x02,0x02,0x05,0x00,0x04,0x10};

        static private final byte[] md5DigestPrefix =
        { 0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a,
                   (byte) 0x86,0x48,
                    (byte) 0x86, (byte) 0xf7,0x0d,0x02,0x05,0x05,0x00,0x04,0x10};

        static private final byte[] sha1DigestPrefix =
        {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00,
                  0x04, 0x14};

        static private final byte[] sha256DigestPrefix =
        { 0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
    		  0x65, 0x03, 0x04, 0x02, 0x01, 0x05,
    		  0x00, 0x04, 0x20 };

        static private final byte[] sha384DigestPrefix =
        { 0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
    		  0x65, 0x03, 0x04, 0x02, 0x02, 0x05,
    		  0x00, 0x04, 0x30 };

        static private final byte[] sha512DigestPrefix =
        { 0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
    		  0x65, 0x03, 0x04, 0x02, 0x03, 0x05,
    		  0x00, 0x04, 0x40 };

        static private final byte[] sha224DigestPrefix =
        { 0x30, 0x2d, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
    		  0x65, 0x03, 0x04, 0x02, 0x04, 0x05,
    		  0x00, 0x04, 0x1c };

        static private final byte[] ripemd160DigestPrefix =
        { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x24, 0x03, 0x02, 0x01, 0x05, 0x00, 0x04, 0x14 };

        /**
         * Selects the raw-hash path: both block methods compare against it by reference and place
         * the hash after the padding with no prefix, while its single byte still fixes the
         * required hash length.
         */
        static private final byte[] nullDigestPrefix = { 0x24 };

        /**
         * Set by setKey; after a successful call the modulus and at least one exponent exist,
         * while the CRT fields stay null unless supplied or derivable.
         */
        private BigInteger modulus = null;
    	private BigInteger publicExponent = null;
        private BigInteger privateExponent = null;
    	private BigInteger primeP = null;
    	private BigInteger primeQ = null;
    	private BigInteger crtCoefficient = null;
    	private BigInteger dmodP = null;
    	private BigInteger dmodQ = null;
        /**
         * When true, private operations blind their input, and setKey also checks the modulus size
         * against legalKeySizes.
         */
        private boolean useBlinding = false;

    	/**
    	 * The first matching instanceof test wins, so the order of the checks matters whenever one
    	 * digest class extends another; unknown types throw.
    	 */
    	private static byte[] hashOid(HashAlgorithm ha)
    			throws CryptoException
    	{
    		if (ha instanceof Md5Digest)
    			return md5DigestPrefix;
    		if (ha instanceof Md2Digest)
    			return md2DigestPrefix;
    		if (ha instanceof Sha1Digest)
    			return sha1DigestPrefix;
    		if (ha instanceof Sha224Engine)
    			return sha224DigestPrefix;
    		if (ha instanceof Sha2Engine)
    			return sha256DigestPrefix;
    		if (ha instanceof Sha384Engine)
    			return sha384DigestPrefix;
    		if (ha instanceof Sha512Digest)
    			return sha512DigestPrefix;
    		if (ha instanceof NullDigest)
    			return nullDigestPrefix;
    		if (ha instanceof Ripemd160Engine)
    			return ripemd160DigestPrefix;
    		throw new CryptoException ("Unsupported hash.");
    	}

    	private static HashAlgorithm resolveHash(Object hash)
    			throws CryptoException
    	{
    		if (hash == null)
    			throw new NullArgumentException ("halg");
    		HashAlgorithm ha;
    		// A name is turned into an algorithm by DigestUtil.create and an algorithm object is
    		// used as it is; null and other types are rejected with different exceptions.
    		if (hash instanceof String)
    			ha = DigestUtil.create ((String) hash);
    		else if (hash instanceof HashAlgorithm)
    			ha = (HashAlgorithm) hash;
    		else throw new IllegalArgumentException("RSA requires a hash.");
    		return ha;
    	}

        public RsaSigner() {

        this(false);
        }

        public RsaSigner(boolean enableBlinding) {
            useBlinding = enableBlinding;
                // Legal sizes run from 384 to 4096 bits in steps of 8; keySize starts at 1024
                // until setKey replaces it with the real modulus length.
                legalKeySizes = new KeySizeRange[1];
                legalKeySizes[0] = new KeySizeRange(384, 4096, 8);
                keySize = 1024;
        }

        //public-key RSA operation
        private byte[] publicOperation(byte[] data)
                throws CryptoException {

            // Verification needs n and e even when a private key was loaded.
            if (modulus == null || publicExponent == null)
                throw new CryptoException("RSA parameters not set (public key data missing).");

            BigInteger i = new BigInteger(1, data);
            BigInteger j = i.modPow(publicExponent, modulus);

            byte[] jBytes = CryptoUtil.toUnsignedBytes(j);

            //modPow can return ciphertex less than keysize; if so, we need to pad
            if (jBytes.length < (keySize / 8)) {
                byte[] padded = new byte[keySize / 8];
                System.arraycopy(jBytes, 0,
                                  padded, padded.length - jBytes.length,
                                  jBytes.length);
                jBytes = padded;
            }

            return jBytes;

        }

        private byte[] privateOperation(byte[] data)
                throws CryptoException {

            // Construct and initialize necessary values.
            if (( privateExponent == null || modulus == null) &&
                  (primeP == null || primeQ == null || crtCoefficient == null)) {
                throw new CryptoException("RSA parameters not set (private key data missing).");
            }

            BigInteger i = new BigInteger(1, data);
            BigInteger j = null;
            byte[] decryptedData;

            // blinding: run the private operation on i * r^e and take r out of the result
            BigInteger blind = useBlinding && publicExponent != null ? new BigInteger(1, CryptoUtil.randomBytes(modulus.bitLength() / 8 + 8)).mod(modulus) : null;
            if (blind != null)
                i = i.multiply(blind.modPow(publicExponent, modulus)).mod(modulus);

            // If all of the components of CRT are present, then perform CRT.
            if (dmodP != null && dmodQ != null && primeP != null && primeQ != null && crtCoefficient != null) {

                // m1 and m2 are the results mod p and mod q. h = (m1 − m2)·qInv mod p is never
                // negative because BigInteger.mod is not, and m2 + q·h is the result mod n. With
                // p=5, q=3, m1=2, m2=1 and qInv=2, h is 2 and j is 7, which gives 2 mod 5 and 1
                // mod 3.
                BigInteger m1 = i.modPow(dmodP, primeP);
                BigInteger m2 = i.modPow(dmodQ, primeQ);
                BigInteger diff = m1.subtract(m2);
                BigInteger h = diff.multiply(crtCoefficient).mod(primeP);
                j = m2.add(primeQ.multiply(h));
                decryptedData = j.toByteArray();
            }
            // Else, perform normal decryption.
            else {
                if (privateExponent == null || modulus == null)
                    throw new CryptoException("RSA parameters not set (private key data missing).");

                j = i.modPow(privateExponent, modulus);
                decryptedData = j.toByteArray();
            }

            if (blind != null)
                decryptedData = j.multiply(blind.modInverse(modulus)).mod(modulus).toByteArray();

            //if first byte is zero (due to BigInteger's sign folding), remove it from the result
            if (decryptedData[0] == 0) {
                byte[] truncatedData = new byte[decryptedData.length-1];
                System.arraycopy(decryptedData, 1, truncatedData, 0, truncatedData.length);
                decryptedData = truncatedData;
            }

            return decryptedData;

        }

        /**
         * Every input is read as unsigned big-endian bytes. The null and zero checks throw before
         * any field is assigned, so a key they reject leaves the earlier key in place.
         */
        public void setKey(RsaKeyParams key) throws CryptoException {

            BigInteger mod = null;
            BigInteger e = null;
            BigInteger d = null;

            if (key.modulus == null)
                throw new CryptoException("Missing RSA parameter: Modulus.");

            mod = new BigInteger(1, key.modulus);

            if (mod.equals(BigInteger.ZERO))
                throw new CryptoException("Invalid RSA parameter: Modulus cannot be zero.");

            if (key.publicExponent == null && key.privateExponent == null)
                throw new CryptoException("Missing RSA parameters: Public or Private exponent must be present.");

            if (key.publicExponent != null) {
                e = new BigInteger(1, key.publicExponent);

                if (e.equals(BigInteger.ZERO))
                    throw new CryptoException("Invalid RSA parameter: Exponent cannot be zero.");

            }

            if (key.privateExponent != null) {
                d = new BigInteger(1, key.privateExponent);

                if (d.equals(BigInteger.ZERO))
                    throw new CryptoException("Invalid RSA paramete: D cannot be zero.");

            }

            //check the key size against the legal sizes if required
            if (useBlinding && !CryptoUtil.isValidKeySize(legalKeySizes, mod.bitLength()))
                    CryptoUtil.reportInvalidKeySize(legalKeySizes);

            //at this point, all the pieces of the RSA key have checked out and we can store them
            keySize=mod.bitLength();
            modulus=mod;
            publicExponent=e;
            privateExponent=d;

            //try and init CRT parameters
            primeP = primeQ = dmodP = dmodQ = crtCoefficient = null;
            if (key.primeP != null && key.primeP.length > 0)
                    primeP = new BigInteger (1, key.primeP);

            if (key.primeQ != null && key.primeQ.length > 0)
                    primeQ = new BigInteger(1, key.primeQ);

            // A missing dP is derived as d mod (p − 1), and dQ likewise, which needs d; without d
            // and given exponents, privateOperation skips CRT and then fails on the missing d.
            if (key.primeExponentP != null && key.primeExponentP.length > 0)
                    dmodP = new BigInteger(1, key.primeExponentP);
            else if (privateExponent != null && primeP != null)
                    dmodP = privateExponent.mod(primeP.subtract(BigInteger.ONE));

            if (key.primeExponentQ != null && key.primeExponentQ.length > 0)
                    dmodQ = new BigInteger(1, key.primeExponentQ);
            else if (privateExponent != null && primeQ != null)
                    dmodQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));

            //init CRT coefficient (if provided use it, if not calculate)
            if (key.crtCoefficient != null && key.crtCoefficient.length > 0)
                    crtCoefficient = new BigInteger(1, key.crtCoefficient);
            else if (primeP != null && primeQ != null)
                    crtCoefficient = primeQ.modInverse(primeP);

        }

    // builds the PKCS#1 v1.5 signature block for the hash and signs it with the private key
    private byte[] encodeSignature(byte[] hash, byte[] oid)
    			throws CryptoException
    	{
    		if (hash == null)
    			throw new NullArgumentException ("rgbHash");

    		if (hash.length != oid[oid.length-1])
    			throw new CryptoException ("Hash size invalid.");

    		if (modulus == null)
    			throw new CryptoException ("RSA parameters not set.");

    		// Bytes needed for the modulus rounded up, so both 1024 and 1023 bits give 128. The
    		// block needs the prefix, the hash and 11 bytes more: 00 01, at least eight FF bytes
    		// and one zero separator.
    		int keyLength = (modulus.bitLength() + 7) / 8;
    		if (keyLength < oid.length + hash.length + 11)
    			throw new CryptoException ("RSA key too short to sign message.");

    		byte[] result = new byte[keyLength];
    		result[1] = 1;

    		// For a 128-byte key, the 15-byte SHA-1 prefix and a 20-byte hash, offset is 93. Bytes
    		// 2 to 91 are FF and byte 92 stays 0. The prefix fills bytes 93 to 107 and the hash
    		// fills 108 to 127.
    		if(oid != nullDigestPrefix) {
            	int offset = keyLength - oid.length - hash.length;
            	for (int i = 2; i < offset-1; i++)
            		result[i] = (byte) 0xFF;
            	System.arraycopy(oid, 0, result, offset, oid.length);
            	System.arraycopy(hash, 0, result, offset + oid.length, hash.length);
        	}
        	else {
            	// FF runs from byte 2 to keyLength − hash.length − 2, then comes one zero byte,
            	// then the hash up to the end.
            	int offset = keyLength - hash.length - 3;
            	for (int i = 2; i < offset + 2; i++)
            		result[i] = (byte) 0xFF;
            	System.arraycopy(hash, 0, result, offset + 3, hash.length);
        	}

            // The private result can lose leading zero bytes, so it is padded back to the full key
            // length.
            return padLeft(privateOperation(result), keyLength);
    	}

    	/**
    	 * Right-aligns the buffer in a zero-filled array of totalLength; a buffer already that
    	 * long or longer is returned as it is.
    	 */
    	private byte[] padLeft(byte[] buffer, int totalLength) {

            byte[] fixedData = buffer;
            if (fixedData.length < totalLength) {
                    byte[] paddedData = new byte[totalLength];
                    System.arraycopy(fixedData,
                                              0,
                                              paddedData,
                                              (totalLength - fixedData.length),
                                              fixedData.length);

                fixedData = paddedData;
            }

            return fixedData;
    	}

    	// hashes the data with the given algorithm and returns the signature
    	public byte[] sign(byte[] data, Object halg)
    			throws CryptoException
    	{
    		HashAlgorithm ha = resolveHash(halg);
        	byte[] hash = ha.computeHash(data);
        	return encodeSignature(hash, hashOid(ha));
    	}

    	// checks the signature block recovered with the public key against the hash
    	private boolean verifyEncoded(byte[] hash, byte[] oid, byte[] signature)
    			throws CryptoException
    	{
    		// Bad arguments and an unset key throw, while a signature whose recovered block
    		// differs in any byte returns false.
    		if (hash == null)
    			throw new NullArgumentException ("rgbHash");

    		if (signature == null)
    			throw new NullArgumentException ("rgbSignature");

    		if (hash.length != oid[oid.length-1])
    			throw new CryptoException ("Invalid hash size.");

    		if (modulus == null)
    			throw new CryptoException ("RSA parameters not set.");

    		int keyLength = (modulus.bitLength() + 7) / 8;
    		if (keyLength < oid.length + hash.length + 11)
    			throw new CryptoException ("RSA key too short to decrypt message.");

            byte[] rawData = publicOperation(signature);

            //Ensure data is of correct length
            byte[] fixedData = padLeft(rawData, keyLength);

            //the starting byte[0] and byte[1] must be 00 and 01 respectively
            if (fixedData[0] != 0 || fixedData[1] != 1)
                    return false;

            // offset is one below the value encodeSignature used, so the FF loop ends one byte
            // early and the next test lands on the zero separator.
            int offset = keyLength - oid.length - hash.length - 1;
            // Check Padding String
            for (int i = 2; i < offset; i++)
            if (fixedData[i] != (byte)0xFF)
                return false;

			// On the raw-hash path the byte after the FF run is skipped, and the one after it must
			// be zero before the hash starts.
			if(oid != nullDigestPrefix) {
                if (fixedData[offset++] != 0)
                    return false;
			} else offset++;
            // the DigestInfo prefix, or the separator before a raw hash
            if (oid != nullDigestPrefix) {
                for (int i = 0; i < oid.length; i++, offset++)
                    if (fixedData[offset] != oid[i])
                        return false;
            } else if (fixedData[offset++] != 0)
                return false;

            // Compare hash
            for (int i = 0; i < hash.length; i++, offset++)
            {
                if(fixedData[offset] != hash[i])
                    return false;
            }

            return true;
    	}

    	// hashes the data and verifies the signature against it
    	public boolean verify(byte[] data, Object halg, byte[] signature)
    			throws CryptoException
    	{
    		HashAlgorithm ha = resolveHash(halg);
        	byte[] hash = ha.computeHash(data);
        	// Because hashOid picks the prefix from the verifier's algorithm, a signature made
        	// with another algorithm fails the layout, prefix or hash comparison and returns
        	// false.
        	return verifyEncoded(hash, hashOid(ha), signature);
    	}

}
