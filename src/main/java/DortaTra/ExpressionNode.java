/*
 * Syntax tree node with public argument, operand and child references; the constructor only passes
 * the string to SyntaxNode.
 */
package DortaTra;

import java.util.Vector;

class ExpressionNode
  extends SyntaxNode
{
  public Vector<ValueNode> arguments;
  public SyntaxNode operand;
  public Vector<SyntaxNode> children;
  
  public ExpressionNode(String string)
  {
    super(string);
  }
}
