package DortaTra;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * A Huffman code built from symbol frequencies, with codes no longer than maxLength bits,
 * written to a BitOutputBuffer (RFC 1951 3.2.2, 3.2.7).
 */
class HuffmanTree {

    public int[] frequencies;
    byte[] lengths;
    short[] codes;
    int maxLength;
    private BitOutputBuffer output;

    public HuffmanTree(int size, int maxLength) {
        frequencies = new int[size];
        lengths = new byte[size];
        codes = new short[size];
        this.maxLength = maxLength;
    }

    public void buildTree() {
        int[] weights = frequencies.clone();
        for (;;) {
            PriorityQueue<CodeTreeNode> queue = new PriorityQueue<>((a, b) -> a.weight - b.weight);
            for (int i = 0; i < weights.length; i++) {
                if (weights[i] > 0) {
                    queue.add(new CodeTreeNode(weights[i], i));
                }
            }
            // a code needs two leaves at least
            for (int i = 0; queue.size() < 2; i++) {
                if (weights[i] == 0) {
                    queue.add(new CodeTreeNode(0, i));
                }
            }
            while (queue.size() > 1) {
                queue.add(new CodeTreeNode(queue.poll(), queue.poll()));
            }
            Arrays.fill(lengths, (byte) 0);
            queue.poll().writeCodeLengths(lengths, 0);
            int max = 0;
            for (int i = 0; i < lengths.length; i++) {
                max = Math.max(max, lengths[i]);
            }
            if (max <= maxLength) {
                return;
            }
            // too deep: flatten the weights and build again
            for (int i = 0; i < weights.length; i++) {
                if (weights[i] > 0) {
                    weights[i] = (weights[i] >> 1) | 1;
                }
            }
        }
    }

    // canonical codes, bit-reversed since the bits go out least significant first
    public void buildCodes() {
        int[] next = new int[maxLength + 2];
        for (int i = 0; i < lengths.length; i++) {
            next[lengths[i] + 1]++;
        }
        next[1] = 0;
        for (int len = 1; len <= maxLength; len++) {
            next[len + 1] = (next[len] + next[len + 1]) << 1;
        }
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] != 0) {
                codes[i] = (short) (Integer.reverse(next[lengths[i]]++) >>> (32 - lengths[i]));
            }
        }
    }

    public int getCodeCount() {
        int count = lengths.length;
        while (count > 1 && lengths[count - 1] == 0) {
            count--;
        }
        return count;
    }

    public void countLengths(CodeLengthTree tree) {
        sendLengths(null, tree);
    }

    public void writeLengths(BitOutputBuffer bits, CodeLengthTree tree) {
        sendLengths(bits, tree);
    }

    // run-length codes the code lengths with the symbols 16, 17 and 18; counts them when bits is null
    private void sendLengths(BitOutputBuffer bits, CodeLengthTree tree) {
        int count = getCodeCount();
        for (int i = 0; i < count;) {
            int len = lengths[i], run = 1;
            while (i + run < count && lengths[i + run] == len) {
                run++;
            }
            i += run;
            if (len != 0) {
                tree.send(bits, len, 0, 0);
                run--;
            }
            while (run > 0) {
                int n;
                if (len != 0 && run >= 3) {
                    tree.send(bits, 16, (n = Math.min(run, 6)) - 3, 2);
                } else if (len == 0 && run >= 11) {
                    tree.send(bits, 18, (n = Math.min(run, 138)) - 11, 7);
                } else if (len == 0 && run >= 3) {
                    tree.send(bits, 17, (n = Math.min(run, 10)) - 3, 3);
                } else {
                    tree.send(bits, len, 0, 0);
                    n = 1;
                }
                run -= n;
            }
        }
    }

    public void setOutput(BitOutputBuffer bits) {
        output = bits;
    }

    public void writeSymbol(int symbol) {
        output.writeBits(codes[symbol] & 0xffff, lengths[symbol]);
    }
}
