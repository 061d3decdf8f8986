package DortaTra;

public class Rc2Spec extends BlockCipherSpec {
  public Rc2Spec() {
    this.validKeySizes = new KeySizeRange[1];
    this.validKeySizes[0] = new KeySizeRange(8, 128, 8);
    this.validIvSizes = new KeySizeRange[1];
    this.validIvSizes[0] = new KeySizeRange(64, 64, 0);
    this.blockSize = 64;
    this.ivSize = 64;
    this.keySize = 64;
    this.mode = 1;
    this.padding = 1;
  }

  public void generateKey() throws CryptoException {
    setKey(RandomNumberGenerator.nextBytes(this.keySize / 8));
  }

  public void generateIv() throws CryptoException {
    setIv(RandomNumberGenerator.nextBytes(this.ivSize / 8));
  }

  public ByteTransform newEncryptor(byte[] key, byte[] iv) throws CryptoException {
    return new EncryptTransform(key, iv, this.mode, this.padding);
  }

  public ByteTransform newDecryptor(byte[] key, byte[] iv) throws CryptoException {
    return new KeyedBlockCipher2(key, iv, this.mode, this.padding);
  }
}
