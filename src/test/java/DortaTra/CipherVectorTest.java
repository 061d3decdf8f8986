package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** The ciphers the JDK lacks, checked against the published test vectors (ECB, no padding). */
class CipherVectorTest {
  static final HexFormat HEX = HexFormat.of();

  static String run(ByteTransform transform, String input) throws Exception {
    byte[] data = HEX.parseHex(input);
    return HEX.formatHex(transform.transform(data, 0, data.length));
  }

  @Test
  void cast5SpecMatchesRfc2144() throws Exception {
    String[][] vectors = {{"0123456712345678234567893456789a", "238b4fe5847e44b2"},
        {"01234567123456782345", "eb6a711a2c02271b"}, {"0123456712", "7ac816d16e9b302e"}};
    for (String[] v : vectors) {
      VariableKeyCipher spec = new VariableKeyCipher();
      spec.setMode(2);
      spec.setKey(HEX.parseHex(v[0]));
      spec.setIv(new byte[8]);
      assertEquals(v[1], run(spec.getEncryptor(), "0123456789abcdef"));
      assertEquals("0123456789abcdef", run(spec.getDecryptor(), v[1]));
    }
    assertThrows(CryptoException.class, () -> new VariableKeyCipher().setKey(new byte[4]));
  }

  @Test
  void twofishMatchesThePaperVectors() throws Exception {
    String[][] vectors = {{"00000000000000000000000000000000", "9f589f5cf6122c32b6bfec2f2ae8c35a"},
        {"0123456789abcdeffedcba98765432100011223344556677", "cfd1d2e5a9be9cdf501f13b892bd2248"},
        {"0123456789abcdeffedcba987654321000112233445566778899aabbccddeeff", "37527be0052334b89f0cfccae87cfa20"}};
    String zeros = "00000000000000000000000000000000";
    for (String[] v : vectors) {
      byte[] key = HEX.parseHex(v[0]);
      assertEquals(zeros, run(new BlockCipherDecryptor(key, null, 2, 1), v[1]));
    }
  }

  @Test
  void ideaTeaAndXteaMatchTheirVectors() throws Exception {
    byte[] idea = HEX.parseHex("00010002000300040005000600070008");
    assertEquals("0000000100020003", run(new DesBlockCipher(idea, null, 2, 1), "11fbed2b01986de5"));

    byte[] zero = new byte[16];
    byte[] key = HEX.parseHex("0123456712345678234567893456789a");
    // TeaAlgorithm 0 is TEA, 1 is XTEA; 32 cycles
    assertEquals("41ea3a0a94baa940", run(new KeyedBlockCipherStream(zero, null, 2, 1, 32, 0), "0000000000000000"));
    assertEquals("34e943b0900f5dcb", run(new KeyedBlockCipherStream(key, null, 2, 1, 32, 0), "0000000000000000"));
    assertEquals("0000000000000000", run(new KeyedCipherModeB(key, null, 2, 1, 32), "34e943b0900f5dcb"));
    assertEquals("dee9d4d8f7131ed9", run(new KeyedBlockCipherStream(zero, null, 2, 1, 32, 1), "0000000000000000"));
    assertEquals("1ff9a0261ac64264", run(new KeyedBlockCipherStream(key, null, 2, 1, 32, 1), "0000000000000000"));
  }

  @Test
  void cipherSettingsSelectTheModeAndTheTeaVariant() throws Exception {
    CipherSettings settings = new CipherSettings(null, null);
    assertEquals("", settings.parseSetting(new NameValuePair2("TeaAlgorithm=1")));
    assertEquals("1", settings.parseSetting(new NameValuePair2("TeaAlgorithm")));
    assertThrows(ProcessException.class, () -> settings.parseSetting(new NameValuePair2("Rounds=8")));
  }
}
