package DortaTra;

/**
 * The Huffman code of the code length alphabet (RFC 1951 3.2.7).
 */
class CodeLengthTree extends HuffmanTree {

    public CodeLengthTree(int size, int maxLength) {
        super(size, maxLength);
    }

    public void build() {
        buildTree();
        buildCodes();
    }

    // counts the symbol when bits is null, else writes it and its extra bits
    void send(BitOutputBuffer bits, int symbol, int extra, int extraBits) {
        if (bits == null) {
            frequencies[symbol]++;
        } else {
            bits.writeBits(codes[symbol] & 0xffff, lengths[symbol]);
            bits.writeBits(extra, extraBits);
        }
    }
}
