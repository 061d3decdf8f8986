package DortaTra;

/**
 * Creates digests by algorithm name and reads their size and last value.
 */
class DigestUtil {

    static HashAlgorithm create(String algorithm) throws CryptoException {
        String name = algorithm.toUpperCase().replace("-", "");
        if (name.equals("MD5")) {
            return new Md5Digest();
        } else if (name.equals("SHA1")) {
            return new Sha1Digest();
        } else if (name.equals("SHA224")) {
            return new Sha224Engine();
        } else if (name.equals("SHA256")) {
            return new Sha2Engine();
        } else if (name.equals("SHA384")) {
            return new Sha384Engine();
        } else if (name.equals("SHA512")) {
            return new Sha512Digest();
        } else if (name.equals("RIPEMD160")) {
            return new Ripemd160Engine();
        }
        throw new CryptoException("Hash algorithm " + algorithm + " is not supported.");
    }

    static int getHashSize(HashAlgorithm digest) {
        return digest.digestBits;
    }

    static byte[] getHash(HashAlgorithm digest) {
        return digest.digestBuffer;
    }
}
