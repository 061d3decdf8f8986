/*
 * Single-method callback that receives one transfer event with a code, text, index, four string
 * fields, a flag, raw bytes, an extra string and a count.
 */
package DortaTra;

public interface TransferCallback
{
  public abstract void onTransfer(int code, String text, int index, String first, String second, String third, String fourth, boolean flag, byte[] data, String extra, int count);
}
