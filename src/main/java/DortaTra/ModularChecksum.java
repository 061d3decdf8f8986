/*
 * Keeps a running checksum of two sums modulo 65521. s1 starts at 1 and adds each byte, and s2
 * adds s1 after each byte. getValue puts s2 in the high 16 bits and s1 in the low 16 bits, and
 * getBytes returns that value big-endian.
 */
package DortaTra;

public class ModularChecksum
  implements ChecksumAlgorithm
{
  int MODULUS = 65521;
  int s1 = 1;
  int s2 = 0;

  public void update(byte[] data, int offset, int length) { for (int n = offset; n < offset + length; n++) {
      this.s1 = ((this.s1 + (data[n] & 0xFF)) % this.MODULUS);
      this.s2 = ((this.s2 + this.s1) % this.MODULUS);
    } }


  public long getValue() {
    return ((long) this.s2 << 16) + this.s1;
  }

  public byte[] getBytes() {
    long value = getValue();
    byte[] buf = new byte[4];
    for (int i = 0; i < buf.length; i++)
      buf[i] = (byte)(int)(255L & value >> 24 - 8 * i);
    return buf;
  }
}
