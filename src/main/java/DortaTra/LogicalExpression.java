package DortaTra;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression extends ValueNode {
  public enum Operator { And, Or }

  public Operator operator;
  public ValueNode left;
  public ValueNode right;

  public LogicalExpression(Operator operator, ValueNode left, ValueNode right) {
    this.operator = operator;
    this.left = left;
    this.right = right;
  }

  public boolean isConstant() {
    return left.isConstant() && right.isConstant();
  }

  public Object evaluate(EvaluationContext context) throws Exception {
    boolean l = Boolean.TRUE.equals(left.evaluate(context));
    if (l == (operator == Operator.Or)) return l;
    return Boolean.TRUE.equals(right.evaluate(context));
  }

  public void execute(EvaluationContext context) throws Exception {
    evaluate(context);
  }

  public ValueNode simplify() {
    return this;
  }

  public void appendTo(StringBuilder sb, SqlFormatter params) {
    sb.append("(");
    left.appendTo(sb, params);
    sb.append(operator == Operator.And ? " AND " : " OR ");
    right.appendTo(sb, params);
    sb.append(")");
  }
}
