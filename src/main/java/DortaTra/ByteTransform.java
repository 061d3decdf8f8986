/*
 * Declares a byte transform over a slice (offset, length) of an input array. The transform either
 * returns new bytes or writes into a caller-supplied output array at an offset.
 */
package DortaTra;

public abstract interface ByteTransform
{
  public abstract byte[] transform(byte[] input, int offset, int length)
          throws Exception;

  public abstract int transformInto(byte[] input, int offset, int length, byte[] output, int outputOffset)
          throws Exception;
}
