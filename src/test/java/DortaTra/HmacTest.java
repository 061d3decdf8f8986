package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class HmacTest {

  static byte[] jdk(String alg, byte[] key, byte[] data) throws Exception {
    Mac mac = Mac.getInstance(alg);
    mac.init(new SecretKeySpec(key, alg));
    return mac.doFinal(data);
  }

  @Test
  void hmacsMatchTheJdkForShortAndLongKeys() throws Exception {
    Random random = new Random(3);
    for (int keyLength : new int[] {20, 200}) {
      byte[] key = new byte[keyLength], data = new byte[300];
      random.nextBytes(key);
      random.nextBytes(data);
      assertArrayEquals(jdk("HmacMD5", key, data), new HmacMd5(key).computeHash(data));
      assertArrayEquals(jdk("HmacSHA1", key, data), new HmacSha1(key).computeHash(data));
      assertArrayEquals(jdk("HmacSHA224", key, data), new Sha224Digest(key).computeHash(data));
      Hmac sha384 = new Sha384Digest(key);
      assertArrayEquals(jdk("HmacSHA384", key, data), sha384.computeHash(data));
      // a second MAC on the same object starts afresh
      assertArrayEquals(jdk("HmacSHA384", key, data), sha384.computeHash(data));
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      assertArrayEquals(jdk("HmacMD5", key, data), Hmac2.hmacDigest(md5, Hmac2.prepareKey(md5, key), data));
    }
    assertThrows(CryptoException.class, () -> new HmacSha1(new byte[1]).setAlgorithm("MD4"));
  }

  @Test
  void hmacRipemd160MatchesRfc2286() throws Exception {
    byte[] key = new byte[20];
    Arrays.fill(key, (byte) 0x0b);
    assertEquals("24cb4bd67d20fc1a5d2ed7732dcc39377f0a5668",
        HexFormat.of().formatHex(new Ripemd160Digest(key).computeHash("Hi There".getBytes())));
    assertEquals("dda6c0213a485a9e24f4742064a7f033b43c4069", HexFormat.of().formatHex(
        new Ripemd160Digest("Jefe".getBytes()).computeHash("what do ya want for nothing?".getBytes())));
  }
}
