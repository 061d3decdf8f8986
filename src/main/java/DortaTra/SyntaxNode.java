package DortaTra;

/**
 * A node of a parsed expression, with the text it was read from.
 */
class SyntaxNode {
  public String text;

  public SyntaxNode(String text) {
    this.text = text;
  }
}
