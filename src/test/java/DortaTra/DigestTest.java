package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;
import org.junit.jupiter.api.Test;

class DigestTest {

  @Test
  void digestsMatchTheJdkInOneCallAndBlockByBlock() throws Exception {
    String[][] names = {{"MD5", "MD5"}, {"SHA1", "SHA-1"}, {"SHA224", "SHA-224"}, {"SHA256", "SHA-256"},
        {"SHA384", "SHA-384"}, {"SHA512", "SHA-512"}};
    Random random = new Random(7);
    for (String[] name : names) {
      HashAlgorithm digest = DigestUtil.create(name[0]);
      for (int n : new int[] {0, 55, 56, 64, 111, 112, 128, 1000}) {
        byte[] data = new byte[n];
        random.nextBytes(data);
        byte[] expected = MessageDigest.getInstance(name[1]).digest(data);
        assertArrayEquals(expected, digest.computeHash(data), name[0] + " " + n);
        digest.transformBlock(data, 0, n / 3, null, 0);
        digest.transformFinalBlock(data, n / 3, n - n / 3);
        assertArrayEquals(expected, DigestUtil.getHash(digest), name[0] + " " + n);
      }
      assertEquals(jdkBits(name[1]), DigestUtil.getHashSize(digest));
    }
    byte[] data = "abc".repeat(50).getBytes();
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), new Sha1Digest2().computeHash(data));
    assertThrows(CryptoException.class, () -> DigestUtil.create("MD4"));
  }

  private static int jdkBits(String jdkName) throws Exception {
    return MessageDigest.getInstance(jdkName).getDigestLength() * 8;
  }

  @Test
  void ripemd160MatchesThePublishedVectors() throws Exception {
    // test vectors of the RIPEMD-160 authors
    HashAlgorithm digest = DigestUtil.create("RIPEMD160");
    assertEquals("9c1185a5c5e9fc54612808977ee8f548b2258d31", hex(digest.computeHash(new byte[0])));
    assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hex(digest.computeHash("abc".getBytes())));
    assertEquals("9b752e45573d4b39f4dbd3323cab82bf63326bfb",
        hex(digest.computeHash("1234567890".repeat(8).getBytes())));
  }

  @Test
  void clonedDigestsCarryOnFromTheSameState() throws Exception {
    byte[] data = "The quick brown fox jumps over the lazy dog".getBytes();
    Sha224Engine sha224 = new Sha224Engine();
    Sha1Digest sha1 = new Sha1Digest();
    sha224.transformBlock(data, 0, 10, null, 0);
    sha1.transformBlock(data, 0, 10, null, 0);
    HashAlgorithm[] copies = {(HashAlgorithm) sha224.clone(), (HashAlgorithm) sha1.clone()};
    copies[0].transformFinalBlock(data, 10, data.length - 10);
    copies[1].transformFinalBlock(data, 10, data.length - 10);
    assertArrayEquals(MessageDigest.getInstance("SHA-224").digest(data), DigestUtil.getHash(copies[0]));
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), DigestUtil.getHash(copies[1]));
  }

  static String hex(byte[] b) {
    return HexFormat.of().formatHex(b);
  }
}
