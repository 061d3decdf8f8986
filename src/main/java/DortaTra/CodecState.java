/*
 * Mutable holder for a kind code, an offset and a byte payload.
 */
package DortaTra;

class CodecState {

    public short kind = 0;
    public long offset = 0;
    public byte[] payload = null;

}
