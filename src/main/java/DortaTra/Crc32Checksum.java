package DortaTra;

/**
 * CRC-32 of ISO 3309 / ITU-T V.42, as used by zip and gzip.
 */
public class Crc32Checksum
  implements ChecksumAlgorithm
{
  static int[] table = new int[256];
  static {
    for (int n = 0; n < 256; n++) {
      int c = n;
      for (int k = 0; k < 8; k++)
        c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
      table[n] = c;
    }
  }
  private int crc = 0xFFFFFFFF;

  // one step of the raw register, without the initial and final inversion
  static int update(int crc, byte b) {
    return table[(crc ^ b) & 0xFF] ^ (crc >>> 8);
  }

  public void update(byte[] data, int offset, int length) {
    for (int n = offset; n < offset + length; n++)
      this.crc = update(this.crc, data[n]);
  }

  public long getValue() {
    return ~this.crc & 0xFFFFFFFFL;
  }
}
