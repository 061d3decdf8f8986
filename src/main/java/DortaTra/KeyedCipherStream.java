package DortaTra;

class KeyedCipherStream extends CipherStreamBase {

  private Rc4Cipher cipher;

  KeyedCipherStream(byte[] keyBuffer, byte[] initVector, int length, int offset) {
    super(initVector, 8, 8, length, offset);
    this.cipher = new Rc4Cipher();
    this.cipher.setKey(keyBuffer);
    this.ivEnabled = true;
    this.encrypt = true;
    this.allBlocks = true;
  }

  @Override
  protected void processBlock() throws Exception {
    StreamOps.applyCipher(this.buffer, this.cipher);
  }
}
