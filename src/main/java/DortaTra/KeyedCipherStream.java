/*
 * CipherModeBase stream with 8-byte blocks that applies keystream from an Rc4Cipher, keyed once
 * here, to each block through XorCipher.applyKeystream.
 */
package DortaTra;

class KeyedCipherStream extends CipherModeBase {

  private Rc4Cipher cipher;

  KeyedCipherStream(byte[] keyBuffer, byte[] initVector, int mode, int padding) {
    super(initVector, 8, 8, mode, padding);
    this.cipher = new Rc4Cipher();
    this.cipher.setKey(keyBuffer);
    this.initialized = true;
    this.encrypt = true;
    this.finalized = true;
  }

  @Override
  protected void transformBlock() throws Exception {
    XorCipher.applyKeystream(this.blockBuffer, this.cipher);
  }
}
