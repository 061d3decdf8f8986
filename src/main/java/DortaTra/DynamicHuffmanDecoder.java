/*
 * Reads the header of a dynamic Huffman block as a resumable state machine: readHeader walks the
 * literal count, distance count and code-length-code steps, then decodeLengths expands the coded
 * lengths into one array that is split into literal and distance lengths. The fields state, index,
 * mode and symbol persist between calls, so a call that ran out of input can be repeated later and
 * picks up at the step it left. getLiteralDecoder and getDistanceDecoder build tables from the
 * split arrays, so readHeader must finish first.
 */
package DortaTra;

public class DynamicHuffmanDecoder {

    /**
     * Shared by all instances and refilled by every constructor call with the order in which
     * code-length code lengths arrive.
     */
    private static int[] CODE_LENGTH_ORDER = new int[19];
    private int literalCount;
    private int distanceCount;
    private byte[] literalCodeLengths;
    private byte[] distanceCodeLengths;
    private byte[] allCodeLengths;
    private byte[] codeLengthCodeLengths;
    private HuffmanTable codeLengthDecoder;
    /**
     * Next write position in the array being filled; kept across calls so filling resumes where
     * input ran out.
     */
    int index;
    /**
     * Last decoded code-length symbol, kept while mode is STATE_DONE so its repeat bits can be
     * read on a later call.
     */
    int symbol;
    byte lastLength = 0;
    int state;
    private static final int STATE_START = 0;
    private static final int STATE_LITERAL_COUNT = 1;
    private static final int STATE_DISTANCE_COUNT = 2;
    private static final int STATE_CODE_LENGTH_COUNT = 3;
    private static final int STATE_CODE_LENGTHS = 4;
    private static final int STATE_LENGTHS = 5;
    /**
     * STATE_NEXT means decodeLengths must decode a new symbol; STATE_DONE means symbol still
     * awaits its extra bits.
     */
    int mode;
    private static final int STATE_NEXT = 6;
    private static final int STATE_DONE = 7;
    int codeLengthCount;

    public int[] codeLengthOrder() {
        // Codes are order in this slightly strange order
        int output[] = new int[19];
        output[0] = 16;
        output[1] = 17;
        output[2] = 18;
        output[3] = 0;
        output[4] = 8;
        output[5] = 7;
        output[6] = 9;
        output[7] = 6;
        output[8] = 10;
        output[9] = 5;
        output[10] =  11;
        output[11] =  4;
        output[12] =  12;
        output[13] =  3;
        output[14] =  13;
        output[15] =  2;
        output[16] =  14;
        output[17] =  1;
        output[18] =  15;

        return output;
    }

    public DynamicHuffmanDecoder() {
        CODE_LENGTH_ORDER = codeLengthOrder();

        // Start at begining
        state = STATE_START;
    }

    /**
     * Fills lengths from index onward, returning true once full and false when input runs out. A
     * 16 at index 0, or a run past the end, throws ArrayIndexOutOfBoundsException, which
     * readHeader turns into error 101.
     */
    boolean decodeLengths(BitInput input, byte[] lengths, HuffmanTable decoder) throws ArrayIndexOutOfBoundsException{

        while (index < lengths.length) {

            if (mode == STATE_NEXT) {
                symbol = decoder.decodeSymbol(input);

                if (symbol == -1) {
                    return false;
                }

                // Marked done before the extra bits are read, so if they are missing the same
                // symbol is reused on the next call.
                mode = STATE_DONE;
            }
            switch (symbol) {
                case 16: // Repeat the last code length 3-6 times (2 bits + 3)
                    byte lastCode = lengths[index - 1];
                    int repeat = 3 + input.tryReadBits(2);
                    // tryReadBits gives -1 when input is short, so 3 + -1 = 2 signals that case;
                    // likewise 2 for symbol 17 and 10 for symbol 18.
                    if (repeat == 2) {
                        return false;
                    }
                    mode = STATE_NEXT;
                    while (repeat-- > 0) {
                        lengths[index++] = lastCode;
                    }
                    break;
                case 17: // Repeat 0 for 3-10 times (3 bits + 3)
                    repeat = 3 + input.tryReadBits(3);
                    if (repeat == 2) {
                        return false;
                    }
                    mode = STATE_NEXT;
                    while (repeat-- > 0) {
                        lengths[index++] = 0;
                    }
                    break;
                case 18: // Repeat 0 for 11-138 times (7 bits + 11)
                    // Seven bits of value 127 give 11 + 127 = 138 zeros, the longest run.
                    repeat = 11 + input.tryReadBits(7);
                    if (repeat == 10) {
                        return false;
                    }
                    mode = STATE_NEXT;
                    while (repeat-- > 0) {
                        lengths[index++] = 0;
                    }
                    break;
                default:
                    lengths[index++] = (byte) symbol;
                    mode = STATE_NEXT;
                    break;
            }
        }

        return true;
    }

    /**
     * Each case falls through to the next, so a fresh call runs every step, while a call after an
     * out-of-input error starts at the saved state. Any other exception becomes CodedIOException
     * 101.
     */
    public void readHeader(BitInput input) throws CodedIOException {
        try {
            /* Register keeps track of where we are
             * Need to be able to handle flushing of input...
             * (and retrieval of old state)
             */

            switch (state) {
                case STATE_START:
                    // Five bits give 257 to 288; for instance a value of 29 yields 286
                    // literal/length codes.
                    literalCount = 257 + input.readBits(5); //1st step of processing dynamic huffman block header
                    state = STATE_LITERAL_COUNT;
                case STATE_LITERAL_COUNT:
                    distanceCount = 1 + input.readBits(5); //2nd step
                    state = STATE_DISTANCE_COUNT;
                    // Literal and distance lengths are decoded as one run so repeat codes may
                    // cross between the two parts; the array is split afterwards.
                    allCodeLengths = new byte[literalCount + distanceCount];
                case STATE_DISTANCE_COUNT:
                    codeLengthCount = 4 + input.readBits(4);//3rd step
                    codeLengthCodeLengths = new byte[19];
                    index = 0;
                    state = STATE_CODE_LENGTH_COUNT;
                case STATE_CODE_LENGTH_COUNT:
                    //4th step
                    while (index < codeLengthCount) {
                        int x = input.tryReadBits(3);
                        if (x == -1) {
                            throw new CodedIOException(130, "Out of input");
                        }
                        // With codeLengthCount 4, only slots 16, 17, 18 and 0 are filled and the
                        // other 15 stay 0.
                        codeLengthCodeLengths[CODE_LENGTH_ORDER[index++]] = (byte) x;
                    }
                    codeLengthDecoder = new HuffmanTable(codeLengthCodeLengths);
                    index = 0;
                    state = STATE_CODE_LENGTHS;
                    mode = STATE_NEXT;
                case STATE_CODE_LENGTHS:
                    if (!decodeLengths(input, allCodeLengths, codeLengthDecoder)) {
                        throw new CodedIOException(130, "Out of input");
                    }

                    literalCodeLengths = new byte[literalCount];
                    distanceCodeLengths = new byte[distanceCount];

                    // The first literalCount lengths go to the literal table, the remaining
                    // distanceCount to the distance table.
                    System.arraycopy(allCodeLengths, 0, literalCodeLengths, 0, literalCodeLengths.length);
                    System.arraycopy(allCodeLengths, literalCodeLengths.length, distanceCodeLengths, 0, distanceCodeLengths.length);
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            if(e instanceof CodedIOException) throw (CodedIOException)e;
            throw new CodedIOException(101, "Error in file header");
        }
    }

    /**
     * Builds a new table on every call; before readHeader completes, the array passed is still
     * null.
     */
    public HuffmanTable getLiteralDecoder() throws CodedIOException {
        return new HuffmanTable(literalCodeLengths);
    }

    public HuffmanTable getDistanceDecoder() throws CodedIOException {
        return new HuffmanTable(distanceCodeLengths);
    }
}
