/*
 * Decrypting transform that runs 16-byte blocks of the inherited buffer through TwofishEngine,
 * using subkeys and tables expanded once from the key.
 */
package DortaTra;

class BlockCipherDecryptor
  extends CipherModeBase
{
  private int[] subKeys = new int[40];
  private int[] tables = new int[1024];
  
  BlockCipherDecryptor(byte[] key, byte[] iv, int mode, int padding)
  {
    super(iv, 16, 16, mode, padding);
    TwofishEngine.expandKey(key, subKeys, tables);
    

    initialized = true;
    finalized = true;
  }
  
  protected void transformBlock()
    throws Exception
  {
    // Modes 3 and 4 call encryptBlock even in this decryptor; every other mode calls decryptBlock.
    if ((mode == 4) || (mode == 3)) {
      TwofishEngine.encryptBlock(blockBuffer, subKeys, tables);
    } else {
      TwofishEngine.decryptBlock(blockBuffer, subKeys, tables);
    }
  }
}
