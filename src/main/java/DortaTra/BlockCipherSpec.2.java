package DortaTra;

public class BlockCipherSpec extends CipherSpec {
  public BlockCipherSpec() {
    this.keySizes = new KeySizeRange[1];
    this.keySizes[0] = new KeySizeRange(8, 128, 8);
    this.blockSizes = new KeySizeRange[1];
    this.blockSizes[0] = new KeySizeRange(64, 64, 0);
    this.blockSize = 64;
    this.ivSize = 64;
    this.keySize = 64;
    this.cipherMode = 1;
    this.paddingMode = 1;
  }

  public void generateKey() throws CryptoException {
    setKey(RandomBytes.generate(this.keySize / 8));
  }

  public void generateIv() throws CryptoException {
    setIv(RandomBytes.generate(this.ivSize / 8));
  }

  public ByteTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
    return new EncryptTransform(key, iv, this.cipherMode, this.paddingMode);
  }

  public ByteTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
    return new DecryptTransform(key, iv, this.cipherMode, this.paddingMode);
  }
}
