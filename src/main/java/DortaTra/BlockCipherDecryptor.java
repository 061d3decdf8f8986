package DortaTra;

class BlockCipherDecryptor
  extends CipherModeBase
{
  private int[] subKeys = new int[40];
  private int[] tables = new int[1024];
  
  BlockCipherDecryptor(byte[] iv, byte[] key, int keyLen, int rounds)
  {
    super(key, 16, 16, keyLen, rounds);
    TwofishEngine.expandKey(iv, subKeys, tables);
    

    initialized = true;
    finalized = true;
  }
  
  protected void transformBlock()
    throws Exception
  {
    if ((mode == 4) || (mode == 3)) {
      TwofishEngine.encryptBlock(blockBuffer, subKeys, tables);
    } else {
      TwofishEngine.decryptBlock(blockBuffer, subKeys, tables);
    }
  }
}
