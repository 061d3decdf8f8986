package DortaTra;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * An SSL 3.0 / TLS security context.
 */
public class TlsSecurityContext {
	public boolean isClient = true;
	public boolean isSsl2 = false;
	public short version;
	public short cipherSuite;
	public byte[] clientRandom;
	public byte[] serverRandom;
	public byte[] sessionId;
	public byte[] sessionKey;
	public CertificateInfo peerCertificate;
	public CertificateInfo localCertificate;
	private RsaKeyParams cachedPrivateKey;
	private boolean hasCachedKey = false;
	public AsymmetricAlgorithm signingKey;
	// ciphers
	public CipherState clientState = new CipherState();
	public CipherState serverState= new CipherState();
	
	private static RsaKeyParams cachedRsaKey;
	private static Object rsaLock = new Object();
	private static boolean rsaKeyReady = false;
	
	/**
	 * Returns true if working with SSL3, false otherwise.
	 */
	public boolean isSsl3() {
		return version == 768;
	}

	/**
	 * Returns true if working with TLS 1.0 or later, false otherwise.
	 */
	public boolean isTls10OrLater() {
		return version >= 769;
	}
	
	/**
	 * Returns true if working with TLS 1.2, false otherwise.
	 */
	public boolean isTls12() {
		return version == 771;
	}
	
	/**
	 * Returns true if the server cipher state is active, false otherwise.
	 */
	public boolean isServerStateActive() {
		return serverState.isActive();
	}
	
	/**
	 * Returns true if the client cipher state is active, false otherwise.
	 */
	public boolean isClientStateActive() {
		return clientState.isActive();
	}
	
	/**
	 * Sets the RSA key that is used instead of the certificate's public key.
	 */
	public void setPrivateKey(RsaKeyParams key) {
		cachedPrivateKey = key;
		hasCachedKey = true;
	}
	
	/**
	 * Returns the key size in bits, or 0 if it cannot be determined.
	 */
	public int getKeyBits() {
		// Get key strength (either Signing or Server Key)
		if (signingKey != null) return signingKey.keySize;
		if (usesLargeRsaKey()) return 512;

		// Parse key info
		try {
			RsaKeyParams rsaParams = (this.isClient) ? 
				toRsaPublicParams(peerCertificate) :
				toRsaPrivateParams(localCertificate);
			
			return new BigInteger(rsaParams.modulus).bitLength();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Sets read keys.
	 */
	public void setReadKeys(byte[] key, byte[] iv) throws CryptoException {
		if (this.isClient) 
			serverState.setKeys(key, iv);
		else
			clientState.setKeys(key, iv);
	}
	
	/**
	 * Sets write keys.
	 */
	public void setWriteKeys(byte[] key, byte[] iv) throws CryptoException {
		if (this.isClient) 
			clientState.setKeys(key, iv);
		else 
			serverState.setKeys(key, iv);
	}
	
	/**
	 * Sets one key on each cipher state, depending on the side of this context.
	 */
	public void setKeys(byte[] readKey, byte[] writeKey) throws CryptoException {
		if (this.isClient) {
			clientState.setKey(writeKey);
			serverState.setKey(readKey);
		} else {
			clientState.setKey(readKey);
			serverState.setKey(writeKey);
		}
	}
	
	/**
	 * Get label for finished hash. If 'reverse' is true, the opposite 
	 * party's label will be returned. For instance, for client context it will
	 * return the server's label. 
	 */
	public byte[] getLabel(boolean reverse) {

		if (reverse) {
			if (this.isSsl3()) 
				return this.isClient ? TlsUtil.SSL3_SERVER_LABEL : TlsUtil.SSL3_CLIENT_LABEL;
			else
				return this.isClient ? TlsUtil.TLS_SERVER_LABEL : TlsUtil.TLS_CLIENT_LABEL;
		} else {
			if (this.isSsl3())
				return this.isClient ? TlsUtil.SSL3_CLIENT_LABEL : TlsUtil.SSL3_SERVER_LABEL;
			else
				return this.isClient ? TlsUtil.TLS_CLIENT_LABEL : TlsUtil.TLS_SERVER_LABEL;
		}
	}
	
	/**
	 * Returns the client and server randoms wrapped in an object.
	 */
	public SecurityParameters getSecurityParams() {
		return new SecurityParameters(this.clientRandom, this.serverRandom);
	}
	
	/**
	 * Copies context values.
	 */
	public void copyFrom(TlsSecurityContext other) {
		this.sessionId = other.sessionId;
		this.cipherSuite = other.cipherSuite;
		this.isSsl2 = other.isSsl2;
		this.serverRandom = other.serverRandom;
		this.cachedPrivateKey = other.cachedPrivateKey;
		this.hasCachedKey = other.hasCachedKey;
		this.localCertificate = other.localCertificate;
		this.peerCertificate = other.peerCertificate;
		this.version = other.version;
		this.sessionKey = other.sessionKey;
		this.clientRandom = other.clientRandom;
	}
	
	/**
	 * Checks whether the temporary 512-bit RSA key is needed for an export cipher suite.
	 */
	public boolean usesLargeRsaKey() {
		if (clientState.suite.isExport()) {
			if (localCertificate != null) {
				try {
					RsaKeyParams rsaParams = toRsaPrivateParams(localCertificate);
					return (new BigInteger(rsaParams.modulus).bitLength() > 512);
				} catch (CryptoException e) {
					return true;					
				}
			} else {
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * Gets a default 512-bit RSA key for RSA export cipher suites.
	 */
	public static RsaKeyParams getDefaultRsaKey() throws CryptoException {
		// Thread-safe creation of RSA key
		if (!rsaKeyReady) {
			synchronized (rsaLock) {
				if (!rsaKeyReady) {
					RsaKeyGenerator keyGen = (RsaKeyGenerator)CryptoUtil.createKeyGenerator("RSA");
					CryptoUtil.initialize(keyGen, 512);
					cachedRsaKey = keyGen.generateKey(true);
					rsaKeyReady = true;
				}
			}
		}
		return cachedRsaKey;
	}
	
	/**
	 * Computes PRF with the given seed.
	 */
	public byte[] prfWithSeed(byte[] secret, byte[] label, byte[] seed, int length) throws Exception {
		
		byte[] actualSeed = seed;
		if (label.length > 0) {
			actualSeed = TlsUtil.concat(label, seed);
		}
		return prf(secret, actualSeed, length);
	}
	
	/**
	 * Computes the PRF for the protocol version in use.
	 */
	public byte[] prf(byte[] secret, byte[] seed, int length) throws Exception {
		
		if (this.isSsl3()) {
			return prfSsl3(secret, seed, length);
		} else if (this.isTls12()) {
			throw new ProcessException(278, "TLS 1.2 Not supported yet");
		} else {
			return tlsPrfV1(secret, seed, length);
		}
	}

	/**
	 * Computes the TLS 1.0 PRF.
	 */
	public byte[] tlsPrfV1(byte[] secret, byte[] seed, int length) throws CryptoException {
		// Divide input secret into halfs
		int length2 = secret.length;
		int length1 = (int) Math.ceil(length2 / 2.0);
		byte[] s1 = new byte[length1];
		byte[] s2 = new byte[length1];
		System.arraycopy(secret, 0, s1, 0, length1);
		System.arraycopy(secret, length2 - length1, s2, 0, length1);
		
		HmacMd5 md5 = new HmacMd5(s1);
		HmacSha1 sha1 = new HmacSha1(s2);
		
		byte[] md5Hash = pHash(md5, seed, length);
		byte[] sha1Hash = pHash(sha1, seed, length);
		byte[] output = new byte[md5Hash.length];
		
		for (int ii = 0; ii < output.length; ++ii) {
			output[ii] = (byte)(md5Hash[ii] ^ sha1Hash[ii]);
		}

		return output;
	}

	/**
	 * Computes the SSL3 PRF.
	 */
	public byte[] prfSsl3(byte[] secret, byte[] seed, int length) throws CryptoException {
		
		HashAlgorithm md5 = DigestUtil.create("MD5");
		HashAlgorithm sha1 = DigestUtil.create("SHA1");
		
		byte ln = 0x41; // 'A'
		byte[] output = new byte[length];
		byte[] tempBytes = new byte[100];
		int offset = 0;
		int iterations = 1;
		int outputLength = output.length;
		
		// Compute pads
		while (outputLength > 0) {
			for (int ii = 0; ii < iterations; ++ii) {
				tempBytes[ii] = ln;
			}
			++ln;
			
			sha1.reset();
			sha1.transformBlock(tempBytes, 0, iterations, tempBytes, 0);
			sha1.transformBlock(secret, 0, secret.length, secret, 0);
			sha1.update(seed, 0, seed.length);
			
			byte[] sha1Hash = sha1.doFinal();			
			
			md5.reset();
			md5.transformBlock(secret, 0, secret.length, secret, 0);
			md5.update(sha1Hash, 0, sha1Hash.length);
			
			byte[] md5Hash = md5.doFinal();
			
			int count = Math.min(md5Hash.length, outputLength);
			System.arraycopy(md5Hash, 0, output, offset, count);
			outputLength -= count;
			offset += count;
			++iterations;
		}

		return output;
	}

	
	/**
	 * Implements P_hash.
	 */
	
	public byte[] pHash(Hmac hmac, byte[] seed, int length) throws CryptoException {
		byte[] output = new byte[length];
		byte[] a = seed;
		byte[] buffer;
		
		int offset = 0;
		int remaining = length;
		int hmacLengthBytes = hmac.digestBits / 8;
		buffer = new byte[hmacLengthBytes + seed.length];
		System.arraycopy(seed, 0, buffer, hmacLengthBytes, seed.length);
		
		while (remaining > 0) {
			// Compute next value of A
			// A(1) = HMAC_hash(secret, A(0))
			a = hmac.computeHash(a).clone();
			System.arraycopy(a, 0, buffer, 0, a.length);
			
			// Compute output
			byte[] tmp = hmac.computeHash(buffer).clone(); //copy
			int min = Math.min(tmp.length, remaining);
			System.arraycopy(tmp, 0, output, offset, min);
			offset += min;
			remaining -= min;
		}
		
		return output;
	}
	
	/**
	 * Encrypts the pre master secret with the RSA public key of peerCertificate
	 * and writes it, with a length prefix for TLS.
	 */
	public void encryptPublic(byte[] preMasterSecret, RecordWriter writer) throws Exception {
		
		CertificateInfo cert = this.peerCertificate;
		byte[] encrypted;
		
		if (cert.getKeyType() == 1) {
			encrypted = CryptoUtil.rsaEncrypt(toRsaPublicParams(cert), preMasterSecret);
		} else {
			throw new ProcessException(278, "Public Key Encryption only supported with RSA certificates");
		}
		
		// Write result
		int strip = encrypted.length;
		if (encrypted[0] == 0) strip--;
		if (this.isTls10OrLater())
			writer.writeLength(strip);
		writer.write(encrypted, encrypted.length - strip, strip);
	}
	
	/**
	 * Applies the RSA private key of localCertificate, or the temporary export key,
	 * to the given data and strips a leading zero.
	 */
	public byte[] decryptPreMasterSecret(byte[] encrypted) throws Exception {
		
		CertificateInfo localCert = this.localCertificate;
		byte[] preMasterSecret;
		
		if (localCert.getKeyType() == 1) {
			RsaKeyParams rsaParams = this.usesLargeRsaKey() ? 
				getDefaultRsaKey() : 
				toRsaPrivateParams(localCert);			
			preMasterSecret = CryptoUtil.rsaDecrypt(rsaParams, encrypted, false);
		} else {
			throw new ProcessException(278, "Public Key Encryption only supported with RSA certificates");
		}
		
		// Return result
		return stripLeadingZero(preMasterSecret);
	}
	
	/**
	 * Verifies the signature against peerCertificate.
	 */
	public boolean verifySignature(byte[] data, byte[] sig) throws Exception {
		return verifyCertSignature(peerCertificate, data, sig);
	}
	
	/**
	 * Verifies the signature using a specific certificate.
	 */
	public boolean verifyCertSignature(CertificateInfo cert, byte[] data, byte[] sig) throws Exception {
		
		if (cert.getKeyType() == 1) {
			return CryptoUtil.verify(toRsaPublicParams(cert), sig, data, "MD5SHA1");
		} else {
			DerReader reader = new DerReader(sig);
			reader.readSequence();
			byte[] rs = stripLeadingZero(reader.readBytes());
			byte[] ss = stripLeadingZero(reader.readBytes());
			// r and s are 20 bytes each, as DsaSigner splits them
			byte[] r20 = new byte[20], s20 = new byte[20];
			System.arraycopy(rs, 0, r20, 20 - rs.length, rs.length);
			System.arraycopy(ss, 0, s20, 20 - ss.length, ss.length);
			byte[] signature = TlsUtil.concat(r20, s20);
			return CryptoUtil.verify(toDsaPublicParams(cert), signature, data, "SHA1");
		}
	}

	/**
	 * Signs the data with the private key of localCertificate. DSA signatures
	 * are returned DER encoded.
	 */
	public byte[] signWithPrivateKey(byte[] data) throws CryptoException {
		
		CertificateInfo localCert = this.localCertificate;
		byte[] signature;
		
		if (localCert.getKeyType() == 1) {
			signature = stripLeadingZero(
					CryptoUtil.sign(
							toRsaPrivateParams(localCert), 
							data, "MD5SHA1"
					)
				);
		} else {
			byte[] sig = CryptoUtil.sign(toDsaPrivateParams(localCert), data, "SHA1");
			byte[] rs = new byte[20];
			byte[] ss = new byte[sig.length - rs.length];
			System.arraycopy(sig, 0, rs, 0, rs.length);
			System.arraycopy(sig, rs.length, ss, 0, ss.length);

			DerWriter writer = new DerWriter();
			writer.writeValue(rs, 2);
			writer.writeValue(ss, 2);
			writer.wrap(0x30);
			signature = writer.toByteArray();
		}
		
		return signature;
	}

	/**
	 * Strips leading zero in big integer representation.
	 */
	public static byte[] stripLeadingZero(byte[] data) {
		byte[] res = null;
		if (data[0] == 0) {
			res = new byte[data.length - 1];
			System.arraycopy(data, 1, res, 0, res.length);
		} else {
			res = data;
		}
		return res;
	}
	
	/**
	 * Converts certificate to RSA private key params.
	 */
	private RsaKeyParams toRsaPrivateParams(CertificateInfo cert) 
		throws CryptoException {
		
		if (cert == null) {
			throw new ProcessException(278, "Have no Certificate to get private keys from");
		}
		
		RsaKeyParams result = new RsaKeyParams();
		RSAPrivateKey key = (RSAPrivateKey)cert.getPrivateKey();
		result.modulus = toUnsignedBytes(key.getModulus());
		result.privateExponent = toUnsignedBytes(key.getPrivateExponent());
		
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey)key;
			result.publicExponent = toUnsignedBytes(crtKey.getPublicExponent());			
			result.primeP = toUnsignedBytes(crtKey.getPrimeP());
			result.primeQ = toUnsignedBytes(crtKey.getPrimeQ());
			result.primeExponentP = toUnsignedBytes(crtKey.getPrimeExponentP());
			result.primeExponentQ = toUnsignedBytes(crtKey.getPrimeExponentQ());
			result.crtCoefficient = toUnsignedBytes(crtKey.getCrtCoefficient());
		}
		
		return result;
	}

	/**
	 * Converts certificate to RSA public key params.
	 */
	private RsaKeyParams toRsaPublicParams(CertificateInfo cert) 
		throws ProcessException {
		
		if (cert == null || cert.getKeyType() != 1) {
			throw new ProcessException(278, "No RSA Public Key Available");
		}
		
		if (this.hasCachedKey) {
			return this.cachedPrivateKey;
		}
		
		RSAPublicKey key = (RSAPublicKey)cert.getPublicKey();
		RsaKeyParams rsaParams = new RsaKeyParams();
		
		if (key != null) {
			rsaParams.modulus = toUnsignedBytes(key.getModulus());
			rsaParams.publicExponent = toUnsignedBytes(key.getPublicExponent());
		}
		return rsaParams;
	}
	
	/**
	 * Converts certificate to DSA keypair.
	 */
	private DsaKeyParams toDsaPrivateParams(CertificateInfo cert) {
		
		if (cert == null) {
			throw new ProcessException(278, "Have no Certificate to get private keys from");
		}
		
		DSAPrivateKey key = (DSAPrivateKey)cert.getPrivateKey();
		DsaKeyParams result = new DsaKeyParams();
		DSAParams params = null;
		
		if (key != null) {			
			result.x = toUnsignedBytes(key.getX());
			params = key.getParams();
		}

		if (params != null) {
			result.p = toUnsignedBytes(params.getP());
			result.g = toUnsignedBytes(params.getG());
			result.q = toUnsignedBytes(params.getQ());				
		}
		
		return result;
	}
	
	/**
	 * Converts certificate to DSA public key.
	 */
	private DsaKeyParams toDsaPublicParams(CertificateInfo cert) {
		
		if (cert != null && cert.getKeyType() == 2) {
			DSAPublicKey key = (DSAPublicKey)cert.getPublicKey();
			
			if (key != null) {				
			
				DsaKeyParams result = new DsaKeyParams();
				DSAParams params = null;
				
				if (key != null) {
					result.y = toUnsignedBytes(key.getY());
					params = key.getParams();
				}

				if (params != null) {
					result.p = toUnsignedBytes(params.getP());
					result.g = toUnsignedBytes(params.getG());
					result.q = toUnsignedBytes(params.getQ());	
				}
				
				return result;
			}
		}
		
		throw new ProcessException(278, "No DSA Public Key Available");
	}

	/**
	 * Converts a big integer to a byte array, reading its bytes as an unsigned magnitude.
	 */
	private byte[] toUnsignedBytes(BigInteger b) {
		return b == null ? null : new BigInteger(1, b.toByteArray()).toByteArray();
	}
}
