/*
 * A binary tree node for building prefix codes. Leaves carry a symbol index and a weight, internal
 * nodes sum their children's weights, and writeCodeLengths records each leaf's depth as its code
 * length.
 */
package DortaTra;

class CodeTreeNode {

    public int weight;

    public int codeIndex;

    public CodeTreeNode right;

    public CodeTreeNode left;

    public CodeTreeNode(int weight, int codeIndex) {
        this.weight = weight;
        this.codeIndex = codeIndex;
        this.left = null;
        this.right = null;
    }

    /**
     * Both children must be non-null; codeIndex -1 marks the node as internal.
     */
    public CodeTreeNode(CodeTreeNode left, CodeTreeNode right) {
        this.left = left;
        this.right = right;
        this.weight = left.weight + right.weight;
        this.codeIndex = -1;
    }

    /**
     * A null left child marks a leaf. Called on the root with 0, a leaf two levels down gets
     * length 2.
     */
    public void writeCodeLengths(byte[] codeLengths, int codeLength) {
        if (this.left == null) {
            codeLengths[this.codeIndex] = (byte) codeLength;
        } else {
            this.left.writeCodeLengths(codeLengths, codeLength + 1);
            this.right.writeCodeLengths(codeLengths, codeLength + 1);
        }

    }
}
