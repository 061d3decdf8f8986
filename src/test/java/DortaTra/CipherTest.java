package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/** The ciphers the JDK also has, checked against javax.crypto. Modes: CBC=1, ECB=2, OFB=3, CFB=4, CTS=5. */
class CipherTest {
  static final String[] MODES = {"", "CBC", "ECB", "OFB", "CFB"};
  final Random random = new Random(11);

  byte[] bytes(int n) {
    byte[] b = new byte[n];
    random.nextBytes(b);
    return b;
  }

  static byte[] jdk(String alg, int mode, boolean pad, byte[] key, byte[] iv, byte[] data) throws Exception {
    Cipher c = Cipher.getInstance(alg + "/" + MODES[mode] + "/" + (pad ? "PKCS5Padding" : "NoPadding"));
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), mode == 2 ? null : new IvParameterSpec(iv));
    return c.doFinal(data);
  }

  @Test
  void aesEncryptsLikeTheJdkInEveryModeAndDecryptsBack() throws Exception {
    for (int keyLength : new int[] {16, 24, 32}) {
      for (int mode = 1; mode <= 4; mode++) {
        byte[] key = bytes(keyLength), iv = bytes(16), data = bytes(45);
        int padding = mode <= 2 ? 2 : 1;
        byte[] encrypted = new KeyScheduledCipher(key, iv, mode, padding).transform(data, 0, data.length);
        assertArrayEquals(jdk("AES", mode, padding == 2, key, iv, data), encrypted, keyLength + " " + MODES[mode]);
        assertArrayEquals(data, new BlockCipher(key, iv, mode, padding).transform(encrypted, 0, encrypted.length));
      }
    }
  }

  @Test
  void desBlowfishAndCast5DecryptWhatIsEncryptedInEveryMode() throws Exception {
    for (int mode = 1; mode <= 4; mode++) {
      int padding = mode <= 2 ? 2 : 1;
      byte[] key = bytes(8), iv = bytes(8), data = bytes(30);
      byte[] des = new KeyedBlockCipher(key, iv, mode, padding).transform(data, 0, data.length);
      assertArrayEquals(jdk("DES", mode, padding == 2, key, iv, data), des, MODES[mode]);
      assertArrayEquals(data, new Salsa20Engine(key, iv, mode, padding).transform(des, 0, des.length), MODES[mode]);
      key = bytes(20);
      byte[] blowfish = jdk("Blowfish", mode, padding == 2, key, iv, data);
      assertArrayEquals(data, new KeyedCipherMode(key, iv, mode, padding).transform(blowfish, 0, blowfish.length), MODES[mode]);
      // CAST5 (not in the JDK): its encryptor matches RFC 2144 in CipherVectorTest
      key = bytes(16);
      byte[] cast5 = new KeyedBlockStream(key, iv, mode, padding).transform(data, 0, data.length);
      assertArrayEquals(data, new KeyedBlockDecryptor(key, iv, mode, padding).transform(cast5, 0, cast5.length), MODES[mode]);
    }
  }

  @Test
  void tripleDesSpecFixesKeyParityAndMatchesTheJdk() throws Exception {
    AesCipher spec = new AesCipher();
    byte[] key = bytes(24), iv = bytes(8), data = bytes(21);
    spec.setKey(key);
    spec.setIv(iv);
    for (byte b : spec.key) {
      assertEquals(1, Integer.bitCount(b & 0xFF) & 1);
    }
    byte[] encrypted = spec.getEncryptor().transform(data, 0, data.length);
    assertArrayEquals(jdk("DESede", 1, true, key, iv, data), encrypted);
    assertArrayEquals(data, spec.getDecryptor().transform(encrypted, 0, encrypted.length));
    assertThrows(CryptoException.class, () -> spec.setKey(new byte[8]));
    AesCipher generated = new AesCipher();
    byte[] withNewKey = generated.getEncryptor().transform(data, 0, data.length);
    assertEquals(24, generated.key.length);
    assertArrayEquals(data, generated.getDecryptor().transform(withNewKey, 0, withNewKey.length));
  }

  @Test
  void rc2SpecMatchesRc2CipherAndRc4MatchesTheJdk() throws Exception {
    Rc2Spec spec = new Rc2Spec();
    byte[] key = bytes(16), iv = bytes(8), data = bytes(19);
    spec.setKey(key);
    spec.setIv(iv);
    spec.setPadding(2);
    byte[] encrypted = spec.getEncryptor().transform(data, 0, data.length);
    assertArrayEquals(Rc2Cipher.rc2Encrypt(data, key, iv, 128), encrypted);
    assertArrayEquals(jdk("RC2", 1, true, key, iv, data), encrypted);
    assertArrayEquals(data, spec.getDecryptor().transform(encrypted, 0, encrypted.length));

    data = bytes(24);
    Cipher rc4 = Cipher.getInstance("ARCFOUR");
    rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
    assertArrayEquals(rc4.doFinal(data), new KeyedCipherStream(key, null, 2, 1).transform(data, 0, data.length));
  }

  @Test
  void paddingModesAreAddedAndStrippedAndBadPaddingIsRefused() throws Exception {
    byte[] key = bytes(16), data = bytes(20);
    // None, PKCS7, Zeros, ANSI X9.23, ISO 10126: ciphertext lengths and the pad bytes
    int[] lengths = {0, 32, 32, 32, 32};
    for (int padding = 2; padding <= 5; padding++) {
      byte[] encrypted = new KeyScheduledCipher(key, null, 2, padding).transform(data, 0, data.length);
      assertEquals(lengths[padding - 1], encrypted.length);
      byte[] plain = new BlockCipher(key, null, 2, 1).transform(encrypted, 0, encrypted.length);
      assertEquals(padding == 3 ? 0 : 12, plain[31]);
      if (padding == 2) {
        byte[] pad = new byte[12];
        Arrays.fill(pad, (byte) 12);
        assertArrayEquals(pad, Arrays.copyOfRange(plain, 20, 32));
      }
      if (padding == 4) {
        assertArrayEquals(new byte[11], Arrays.copyOfRange(plain, 20, 31));
      }
      byte[] stripped = new BlockCipher(key, null, 2, padding).transform(encrypted, 0, encrypted.length);
      assertArrayEquals(data, stripped);
    }
    assertThrows(Exception.class, () -> new KeyScheduledCipher(key, null, 2, 1).transform(data, 0, 20));
    byte[] block = bytes(16);
    block[15] = (byte) 0xF0;
    byte[] encrypted = new KeyScheduledCipher(key, null, 2, 1).transform(block, 0, 16);
    assertThrows(CryptoException.class, () -> new BlockCipher(key, null, 2, 2).transform(encrypted, 0, 16));
  }

  @Test
  void ctsStealsFromTheLastCbcBlock() throws Exception {
    byte[] key = bytes(16), iv = bytes(16), data = bytes(40);
    byte[] encrypted = new KeyScheduledCipher(key, iv, 5, 1).transform(data, 0, data.length);
    // CBC of the zero-padded data with the last two blocks swapped, cut to the data length
    byte[] cbc = jdk("AES", 1, false, key, iv, Arrays.copyOf(data, 48));
    byte[] expected = new byte[40];
    System.arraycopy(cbc, 0, expected, 0, 16);
    System.arraycopy(cbc, 32, expected, 16, 16);
    System.arraycopy(cbc, 16, expected, 32, 8);
    assertArrayEquals(expected, encrypted);
    assertArrayEquals(data, new BlockCipher(key, iv, 5, 1).transform(encrypted, 0, encrypted.length));
  }

  @Test
  void keyGeneratorTakesTheKeySizeFromTheKeyAndPreparesTheMissingIv() throws Exception {
    KeyGeneratorBase g = new KeyGeneratorBase() {
      { keyRanges = new KeySizeRange[] {new KeySizeRange(128, 256, 64)}; blockSize = 128; }
      public void prepareKey() { key = new byte[32]; }
      public void prepareIv() { iv = new byte[blockSize / 8]; }
      public ByteTransform buildEncryptor(byte[] iv, byte[] key) { return null; }
      public ByteTransform buildDecryptor(byte[] iv, byte[] key) { return null; }
    };
    g.setKey(bytes(24));
    g.getEncryptor();
    assertEquals(16, g.iv.length);
    g.setIv(bytes(16));
    assertEquals(192, g.keySize);
    assertEquals(24, g.key.length);
    assertThrows(CryptoException.class, () -> g.setKey(bytes(20)));
  }
}
