/*
 * Transforms one 8-byte block in place through three DesEngine passes, each with its own key
 * schedule. The bytes are packed into two little-endian ints before the passes and unpacked
 * afterwards. decryptBlock undoes encryptBlock by inverting each pass in reverse order.
 */
package DortaTra;

public class BlockCipherCore
{
  static void encryptBlock(byte[] block, int[] buf, int[] s, int[] p)
  {
    int[] value = new int[2];
    int i = 0;
    for (int vi = 0; vi < 2; vi++) {
      // Bytes 0-3 form value[0] and bytes 4-7 form value[1], lowest byte first. The masks drop the
      // sign extension from byte promotion, and only the first 8 bytes of block are read.
      value[vi] = 
      

        (block[(i++)] & 0xFF | block[(i++)] << 8 & 0xFF00 | block[(i++)] << 16 & 0xFF0000 | block[(i++)] << 24 & 0xFF000000);
    }
    // The passes are encrypt with buf, decrypt with s, then encrypt with p, and decryptBlock must
    // mirror this order exactly.
    DesEngine.encrypt(value, buf);
    DesEngine.decrypt(value, s);
    DesEngine.encrypt(value, p);
    i = 0;
    for (int vi = 0; vi < 2; vi++)
    {
      block[(i++)] = ((byte)value[vi]);
      block[(i++)] = ((byte)(value[vi] >>> 8));
      block[(i++)] = ((byte)(value[vi] >>> 16));
      block[(i++)] = ((byte)(value[vi] >>> 24));
    }
  }
  
  static void decryptBlock(byte[] block, int[] buf, int[] s, int[] p)
  {
    int[] value = new int[2];
    int i = 0;
    for (int vi = 0; vi < 2; vi++) {
      value[vi] = 
      

        (block[(i++)] & 0xFF | block[(i++)] << 8 & 0xFF00 | block[(i++)] << 16 & 0xFF0000 | block[(i++)] << 24 & 0xFF000000);
    }
    // This mirrors encryptBlock: p, then s, then buf, with each pass inverted.
    DesEngine.decrypt(value, p);
    DesEngine.encrypt(value, s);
    DesEngine.decrypt(value, buf);
    i = 0;
    for (int vi = 0; vi < 2; vi++)
    {
      block[(i++)] = ((byte)value[vi]);
      block[(i++)] = ((byte)(value[vi] >>> 8));
      block[(i++)] = ((byte)(value[vi] >>> 16));
      block[(i++)] = ((byte)(value[vi] >>> 24));
    }
  }
}
