/*
 * Receives byte ranges to be added to a running checksum.
 */
package DortaTra;

public abstract interface ChecksumSink
{
  public abstract void update(byte[] data, int offset, int length);
}
