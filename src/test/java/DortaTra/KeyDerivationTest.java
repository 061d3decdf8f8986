package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import org.junit.jupiter.api.Test;

class KeyDerivationTest {

  @Test
  void pkcs12KeyAndIvMatchTheJdkPasswordBasedTripleDes() throws Exception {
    byte[] salt = "pepper!!".getBytes(), data = "some data to encrypt".getBytes();
    int iterations = 1000;
    // the JDK derives the 24-byte key and the 8-byte IV with RFC 7292 B.2 over SHA-1
    Cipher jdk = Cipher.getInstance("PBEWithSHA1AndDESede");
    jdk.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede")
        .generateSecret(new PBEKeySpec("password".toCharArray())), new PBEParameterSpec(salt, iterations));

    PasswordKeyGenerator generator = new PasswordKeyGenerator();
    generator.setAlgorithm("SHA1");
    generator.setPassword("password");
    generator.setSalt(salt);
    byte[] key = generator.deriveKey(iterations, 24), iv = generator.deriveIv(iterations, 8);
    assertArrayEquals(jdk.doFinal(data), new CipherEncryptor(key, iv, 1, 2).transform(data, 0, data.length));
  }
}
