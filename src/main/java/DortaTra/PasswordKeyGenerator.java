package DortaTra;

/** Derives keys and initialization vectors from a password and salt by iterated hashing. MD5 is the default digest algorithm. */
public class PasswordKeyGenerator {
	private String algorithm = "MD5";
	private String password = "";
	private byte[] salt = new byte[0];

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	/** Derives a key.
	 * 
	 * @param count the number of iterations of the underlying digest algorithm.
	 * @param keySize the size in bytes to generate.
	 * @return the key generated.
	 * @throws Exception if the key could not be derived. */
	public byte[] deriveKey(int count, int keySize) throws Exception {
		// 64 bytes, each set to 1, mark key material.
		byte[] additionalBytes = new byte[64];
		for (int i = 0; i < additionalBytes.length; i++) {
			additionalBytes[i] = 1;
		}
		return deriveBlock(count, additionalBytes, keySize);
	}

	/** Derives an initialization vector.
	 * 
	 * @param count the number of iterations of the underlying digest algorithm.
	 * @param length the size in bytes to generate.
	 * @return the initialization vector generated.
	 * @throws Exception if the vector could not be derived. */
	public byte[] deriveIv(int count, int length) throws Exception {
		// 64 bytes, each set to 2, mark IV material.
		byte[] additionalBytes = new byte[64];
		for (int i = 0; i < additionalBytes.length; i++) {
			additionalBytes[i] = 2;
		}
		return deriveBlock(count, additionalBytes, length);
	}

	private byte[] deriveBlock(int iterations, byte[] additionalBytes, int length) throws Exception {
		HashAlgorithm transform = DigestUtil.create(algorithm);
		// The digest size is in bits; MD5 gives 128 / 8 = 16 bytes per block.
		int hashSize = DigestUtil.getHashSize(transform) / 8;

		// Repeat the salt to fill a multiple of 64 bytes.
		byte[] saltPad = null;
		if ((salt == null) || (salt.length == 0)) {
			saltPad = ProtocolBase.EMPTY_BYTES;
		} else {
			// Example: a 20-byte salt fills 64 bytes and a 70-byte salt fills 128. A null or empty
			// salt adds nothing.
			saltPad = new byte[64 * (int) Math.ceil(salt.length / 64.0)]; // round up to 64 bytes of full repeats.
			for (int x = 0; x < saltPad.length; x++) {
				saltPad[x] = salt[x % salt.length];
			}
		}

		// Repeat the password bytes the same way.
		byte[] passBytes = null;
		byte[] pwPad = null;
		passBytes = getPasswordBytes();
		if ((passBytes == null) || (passBytes.length == 0)) {
			pwPad = ProtocolBase.EMPTY_BYTES;
		} else {
			pwPad = new byte[64 * (int) Math.ceil(passBytes.length / 64.0)];
			for (int x = 0; x < pwPad.length; x++) {
				pwPad[x] = passBytes[x % passBytes.length];
			}
		}

		ByteBuilder baseKey = new ByteBuilder();
		// The two buffers are concatenated:
		baseKey.append(saltPad);
		baseKey.append(pwPad);
		byte[] B = baseKey.toByteArray();

		// Example: length 20 with MD5 needs ceil(20 / 16) = 2 blocks, or 32 bytes, trimmed to 20
		// at the end.
		int iterationCount = (int) Math.ceil((double) length / (double) hashSize);

		byte[] derivedKey = ProtocolBase.EMPTY_BYTES;
		for (int tNum = 0; tNum < iterationCount; tNum++) {
			transform.reset();
			// Each block hashes the 64 marker bytes and then B, so key and IV output differ only
			// through the marker.
			transform.transformBlock(additionalBytes, 0, additionalBytes.length, additionalBytes, 0);
			transform.transformFinalBlock(B, 0, B.length);
			byte[] A = DigestUtil.getHash(transform);

			// Hash the result again for the remaining iterations.
			for (int i = 1; i < iterations; i++) {
				transform.reset();
				A = transform.computeHash(A);
			}

			// Add the hash, repeated to 64 bytes, plus one to each 64-byte block of B.
			byte[] newA = new byte[64];
			for (int x = 0; x < newA.length; x++) {
				newA[x] = A[x % A.length];
			}
			int carry = 1;
			int temp;
			// Each 64-byte block of B is treated as a big-endian number and gets newA plus 1. A
			// carry past the block's first byte is dropped. B changes here, so the next output
			// block hashes a different input.
			for (int x = 0; x < (B.length / 64); x++) {
				carry = 1;
				for (int index = (x * 64) + (64 - 1); index >= (x * 64) + 0; index--) {
					temp = (((int) B[index] & 0x000000ff) + ((int) newA[index - (x * 64)] & 0x000000ff));
					temp += carry;
					B[index] = (byte) temp;
					carry = (int) ((temp & 0xFFFFFFFF) >> 8);
				}
			}

			// Append this hash to the derived bytes.
			byte compressedA[] = derivedKey.clone();
			byte newKey[] = new byte[(compressedA.length + A.length)];
			System.arraycopy(compressedA, 0, newKey, 0, compressedA.length);
			System.arraycopy(A, 0, newKey, compressedA.length, A.length);
			derivedKey = newKey;
		}

		ByteBuilder result = new ByteBuilder();
		result.append(derivedKey);
		// Bytes beyond length are discarded.
		return result.copyRange(0, length);
	}

	/** Returns the password as UTF-16BE bytes followed by a two-byte null terminator.
	 * @return the binary form of this password. */
	private byte[] getPasswordBytes() throws Exception {
		// An empty password contributes no bytes, not even the terminator.
		if (password.length() == 0) {
			return ProtocolBase.EMPTY_BYTES;
		}
		// One extra UTF-16 unit of room leaves two zero bytes at the end: "ab" becomes 00 61 00 62
		// 00 00.
		byte[] pb = new byte[(password.length() + 1) * 2];
		byte[] rawPass = password.getBytes("UTF-16BE");
		System.arraycopy(rawPass, 0, pb, 0, rawPass.length);
		return pb;
	}

}
