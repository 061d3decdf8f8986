package DortaTra;

/**
 * Decodes the canonical Huffman code given by a list of code lengths (RFC 1951 3.2.2).
 */
public class HuffmanTable {

    private int[] counts = new int[16];
    private int[] symbols;

    public HuffmanTable(byte[] lengths) {
        int[] offsets = new int[16];
        symbols = new int[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            counts[lengths[i]]++;
        }
        for (int len = 1; len < 15; len++) {
            offsets[len + 1] = offsets[len] + counts[len];
        }
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] != 0) {
                symbols[offsets[lengths[i]]++] = i;
            }
        }
    }

    // returns the next symbol, or -1 when the input holds too few bits
    public int decodeSymbol(BitInput input) {
        int code = 0, first = 0, index = 0;
        for (int len = 1; len < 16; len++) {
            int bits = input.peekBits(len);
            if (bits == -1) {
                return -1;
            }
            code |= (bits >>> (len - 1)) & 1;
            if (code - first < counts[len]) {
                input.dropBits(len);
                return symbols[index + code - first];
            }
            index += counts[len];
            first = (first + counts[len]) << 1;
            code <<= 1;
        }
        throw new IllegalStateException("Invalid Huffman code");
    }
}
