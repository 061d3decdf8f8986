package DortaTra;

/**
 * Collects literals and matches and writes them as a deflate block
 * with dynamic Huffman codes.
 */
public class DeflateEncoder {

    byte bitLengthOrder[];
    HuffmanTree   literalTree;
    HuffmanTree   distanceTree;
    CodeLengthTree   codeLengthTree;
    byte  literals[];
    short distances[];
    int   count;

    public DeflateEncoder() {
        // Deflate's fixed order for sending code length code lengths. Entries near the end are
        // rarely used, so trailing zeros can be dropped from the header.
        bitLengthOrder = new byte[19];
        bitLengthOrder[0] = 16;
        bitLengthOrder[1] = 17;
        bitLengthOrder[2] = 18;
        bitLengthOrder[3] = 0;
        bitLengthOrder[4] = 8;
        bitLengthOrder[5] = 7;
        bitLengthOrder[6] = 9;
        bitLengthOrder[7] = 6;
        bitLengthOrder[8] = 10;
        bitLengthOrder[9] = 5;
        bitLengthOrder[10] = 11;
        bitLengthOrder[11] = 4;
        bitLengthOrder[12] = 12;
        bitLengthOrder[13] = 3;
        bitLengthOrder[14] = 13;
        bitLengthOrder[15] = 2;
        bitLengthOrder[16] = 14;
        bitLengthOrder[17] = 1;
        bitLengthOrder[18] = 15;
        // 286 literal/length symbols (256 is end of block) and 30 distance symbols, each with
        // codes of at most 15 bits. Code length codes are at most 7 bits.
        literalTree = new HuffmanTree(286, 15);
        distanceTree = new HuffmanTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        literals = new byte[16384];
        distances = new short[16384];
        count = 0;
    }

    /**
     * Call this after every writeBlock. writeBlock adds the end-of-block count and never clears
     * the frequencies or the buffer itself.
     */
    public void reset() {
        literalTree = new HuffmanTree(286, 15);
        distanceTree = new HuffmanTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        for(int i=0; i<16384;i++) {
            literals[i] =  0;
            distances[i] = 0;
        }
        count = 0;
    }

    // maps a match length (minus 3) to its length symbol
    private int lengthCode(int i) {
        // The length is stored as length minus 3, so 255 is length 258, which has its own symbol.
        // Example: length 10 gives 257+7 = 264. Length 11 gives i = 8, which is halved once to
        // give 261+4 = 265.
        if (i == 255) {
            return 285;
        }
        int j = 257;
        for (; i >= 8; i >>= 1) {
            j += 4;
        }
        return j + i;
    }

    // maps a match distance to its distance symbol
    private int distanceCode(int i) {
        // Example: distance 1 gives symbol 0. Distance 5 gives i = 4, so j = 2 and i = 2, which is
        // symbol 4.
        i--;
        int j = 0;
        if (i > 511) {
            j += 16;
            i >>= 8;
        }
        if (i > 31) {
            j += 8;
            i >>= 4;
        }
        if (i > 7) {
            j += 4;
            i >>= 2;
        }
        if (i > 3) {
            j += 2;
            i >>= 1;
        }
        return j + i;
    }

    // returns true when the buffer is full
    public boolean addLiteral(int c) {
        // A zero distance marks a literal. Matches always store a distance of at least 1. Once
        // this returns true, the caller must write the block and reset before adding again, or the
        // next add runs past the 16384 entries.
        literals[count] = (byte) c;
        distances[count] = 0;
        count++;
        literalTree.frequencies[c]++;

        return count == 16384;
    }

    // returns true when the buffer is full
    public boolean addMatch(int length, int distance) {
        // Length minus 3 fits in a byte for lengths 3 to 258.
        literals[count] = (byte) (length - 3);
        distances[count] = (short) distance;
        count++;
        literalTree.frequencies[lengthCode(length - 3)]++;
        distanceTree.frequencies[distanceCode(distance)]++;

        return count == 16384;
    }

    public void writeBlock(BitOutputBuffer bits, boolean lastBlock) throws CompressionException {

        // count the end of block symbol
        literalTree.frequencies[256]++;
        literalTree.buildTree();
        distanceTree.buildTree();
        literalTree.buildCodes();
        distanceTree.buildCodes();
        literalTree.countLengths(codeLengthTree);
        distanceTree.countLengths(codeLengthTree);
        codeLengthTree.build();

        // number of code length codes to send, trailing zero lengths dropped
        int k = 4;
        // k ends one past the highest nonzero entry in send order and never drops below 4, the
        // fewest the header allows.
        for(int i = 18; i > k; i--)
            if (codeLengthTree.lengths[bitLengthOrder[i]] != 0) {
                k = i + 1;
            }

        // block header: final flag and dynamic Huffman block type
        bits.writeBits(lastBlock ? 1 : 0, 1);
        bits.writeBits(2, 2);
        bits.writeBits(literalTree.getCodeCount() - 257, 5);
        bits.writeBits(distanceTree.getCodeCount() - 1, 5);
        bits.writeBits(k - 4, 4);

        for(int i= 0; i < k; i++) {
            bits.writeBits(codeLengthTree.lengths[bitLengthOrder[i]], 3);
        }
        literalTree.writeLengths(bits, codeLengthTree);
        distanceTree.writeLengths(bits, codeLengthTree);
        literalTree.setOutput(bits);
        distanceTree.setOutput(bits);

        for(int i=0; i<count; i++)
            if (distances[i] == 0) {

                literalTree.writeSymbol(literals[i] & 0xff);
            }
            else {

                int lengthMinus3 = literals[i] & 0xff;
                int distance = distances[i] & 0xffff;
                int lengthSymbol = lengthCode(lengthMinus3);
                int distanceSymbol = distanceCode(distance);
                literalTree.writeSymbol(lengthSymbol);

                // extra bits of the length
                if (lengthSymbol >= 261 && lengthSymbol <= 284) {
                    // Example: symbol 265 has (265-261)/4 = 1 extra bit.
                    int lengthExtraBits = (lengthSymbol - 261) / 4;
                    bits.writeBits(lengthMinus3 & (1 << lengthExtraBits) - 1, lengthExtraBits);
                }

                distanceTree.writeSymbol(distanceSymbol);

                // extra bits of the distance
                if (distanceSymbol >= 4) {
                    // Example: symbol 4 has (4-2)/2 = 1 extra bit, giving distances 5 and 6.
                    int distanceExtraBits = (distanceSymbol - 2) / 2;
                    bits.writeBits((distance - 1) & (1 << distanceExtraBits) - 1, distanceExtraBits);
                }
        }

        // end of block
        literalTree.writeSymbol(256);
    }

}
