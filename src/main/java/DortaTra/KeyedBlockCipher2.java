package DortaTra;

class KeyedBlockCipher2 extends CipherModeBase {
    
  private int[] roundKeys;
  
  KeyedBlockCipher2(
    byte[] key, byte[] iv, int mode, int padding) {
    
    super(iv, 8, 8, mode, padding);
    
    // Modes 3 and 4 select encryption; all other modes decrypt.
    if (this.mode == 4 || 
        this.mode == 3) {
      roundKeys = CipherUtil.schedule(key);
    } 
    else {
      roundKeys = CipherUtil.schedule(key);
    }
    
    initialized = true;
    finalized = true;
  }
  
  @Override
  protected void transformBlock() throws Exception {
    // Each block is encrypted in place for modes 3 and 4, and decrypted otherwise.
    if (mode == 4 || mode == 3) {
      CipherUtil.encryptBlock(blockBuffer, roundKeys);        
    }
    else {
      CipherUtil.decryptBlock(blockBuffer, roundKeys);
    }
  }
  
}
