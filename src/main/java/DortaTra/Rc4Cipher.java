/*
 * Stream cipher that builds a 256-entry permutation from a key and then steps two indices through
 * it for each byte. The indices persist between transform calls, so a long stream can be processed
 * in pieces.
 */
package DortaTra;

public class Rc4Cipher extends KeystreamGenerator {
  
  private int[] sbox = new int[256];
  private int[] state = new int[2];
  
  public Rc4Cipher() {
    state[1] = state[0] = 0;
  }
  
  public void setKey(byte[] key) {
    // Initialize values
    state[1] = state[0] = 0;
    
    // No key - return
    if (key == null || key.length == 0) {
      // A null or empty key only resets the indices and leaves sbox as it was.
      return;
    }
    
    // initialize sbox
    for (int i=0; i<256; i++) {
      sbox[i] = i;
    }

    // Generate key table
    for (int i = 0, j = 0, i2 = 0; i < 256; i++) {
      // The & 0xFF reduces the sum modulo 256, so a negative key byte such as -1 acts as 255.
      j = (j + sbox[i] + key[i % key.length]) & 0xFF;
      int temp = sbox[i];
      sbox[i] = sbox[j];
      sbox[j] = temp;
    } 
  }
  
  public void processBytes(byte[] data) {
    transform(data);
  }
  
  @Override
  public void transform(byte[] data) {
    if (data == null || data.length <= 0) {
      return;
    }
    
    int x = state[0];
    int y = state[1];
    for (int n = 0; n < data.length; n++) {
      x = (x + 1) & 0xFF;
      y = (y + sbox[x]) & 0xFF;
      int temp = sbox[x];
      sbox[x] = sbox[y];
      sbox[y] = temp;
      data[n] =  (byte) (sbox[(sbox[x] + sbox[y]) & 0xFF] & 0xFF);
    }
    state[0] = x;
    state[1] = y;
  }
}
