package DortaTra;

class BlockCipherDecryptor
  extends CipherTransform
{
  private int[] subKeys = new int[40];
  private int[] tables = new int[1024];
  
  BlockCipherDecryptor(byte[] iv, byte[] key, int keyLen, int rounds)
  {
    super(key, 16, 16, keyLen, rounds);
    KeyedBlockCipher.expandKey(iv, subKeys, tables);
    

    canTransformMultipleBlocks = true;
    canReuseTransform = true;
  }
  
  protected void processBlock()
    throws Exception
  {
    if ((cipherMode == 4) || (cipherMode == 3)) {
      KeyedBlockCipher.encryptBlock(block, subKeys, tables);
    } else {
      KeyedBlockCipher.decryptBlock(block, subKeys, tables);
    }
  }
}
