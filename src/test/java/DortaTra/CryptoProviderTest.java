package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class CryptoProviderTest {

  /** A provider class as a CryptoProvider setting names it. */
  public static class SampleProvider {
    public List getHashAlgorithms() {
      return Arrays.asList("SHA256");
    }

    public HashAlgorithm getHashAlgorithm(String name) throws CryptoException {
      return DigestUtil.create(name);
    }
  }

  @Test
  void providerLoadedByClassNameHandsOutItsAlgorithms() throws Exception {
    CryptoProviderAdapter provider = new CryptoProviderAdapter(SampleProvider.class.getName());
    assertEquals(SampleProvider.class.getName(), provider.getName());
    assertEquals(Arrays.asList("SHA256"), provider.getHashAlgorithms());
    byte[] data = "abc".getBytes();
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), provider.getHashAlgorithm("SHA256").computeHash(data));
    CryptoException e = assertThrows(CryptoException.class, () -> provider.getSymmetricAlgorithm("3DES"));
    assertTrue(e.getMessage().contains("getSymmetricAlgorithm"));
    assertThrows(ClassNotFoundException.class, () -> new CryptoProviderAdapter("DortaTra.NoSuchProvider"));
  }

  @Test
  void rsaKeyBlobAndAlgorithmIdentifierDecode() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(blob);
    for (byte[] field : new byte[][] {key.getPublicExponent().toByteArray(), key.getModulus().toByteArray()}) {
      out.writeInt(field.length);
      out.write(field);
    }
    PasswordKeyDecoder decoded = new PasswordKeyDecoder(new KeyBlobReader(blob.toByteArray()), "secret");
    assertEquals(key.getModulus(), decoded.modulus);
    assertEquals(key.getPublicExponent(), decoded.exponent);
    byte[] cut = Arrays.copyOf(blob.toByteArray(), 10);
    ProcessException e = assertThrows(ProcessException.class, () -> new PasswordKeyDecoder(new KeyBlobReader(cut), "x"));
    assertEquals(280, e.getErrorCode());
    // a damaged blob whose first field says it is longer than the blob is refused the same way
    byte[] damaged = {0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xff, 1, 0, 1};
    assertEquals(280, assertThrows(ProcessException.class, () -> new PasswordKeyDecoder(new KeyBlobReader(damaged), "x")).getErrorCode());

    // SubjectPublicKeyInfo opens with the AlgorithmIdentifier {rsaEncryption, NULL}
    byte[] spki = key.getEncoded();
    int at = 2 + ((spki[1] & 0x80) != 0 ? spki[1] & 0x7f : 0);
    ChainedCodec algorithm = new ChainedCodec();
    int end = algorithm.decode(spki, at);
    assertTrue(algorithm.complete);
    assertEquals("1.2.840.113549.1.1.1", algorithm.headerStage.value);
    assertEquals(5, algorithm.bodyStage.tag);
    DerWriter writer = new DerWriter();
    algorithm.encode(writer);
    assertArrayEquals(Arrays.copyOfRange(spki, at, end), writer.toByteArray());
  }
}
