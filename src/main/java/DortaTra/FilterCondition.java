package DortaTra;

import java.util.regex.Pattern;

/**
 * A condition on one column: column operator value (=, <>, !=, <, >, <=, >=, [NOT] LIKE, [NOT] IN, IS [NOT] NULL).
 */
public class FilterCondition extends ValueNode {
  public ColumnReference column;
  public String operator;
  public SqlValue operand;

  public FilterCondition(ColumnReference column, String operator, SqlValue operand) {
    this.column = column;
    this.operator = operator;
    this.operand = operand;
  }

  public boolean isConstant() {
    return false;
  }

  public Object evaluate(EvaluationContext context) throws Exception {
    String left = column.token != null && column.token.isFunction() ? ((Expression) column.token).evaluate(context) : context.getValue(column.name);
    String op = operator.toUpperCase();
    if (op.startsWith("IS")) return (left == null) == op.equals("IS");
    if (left == null) return false;
    if (op.endsWith("IN")) {
      ValueList list = (ValueList) operand;
      boolean found = false;
      for (int i = 0; i < list.size(); i++) {
        String v = valueOf(list.get(i), context);
        found |= v != null && compare(left, v) == 0;
      }
      return found == op.equals("IN");
    }
    String right = valueOf(operand, context);
    if (right == null) return false;
    if (op.endsWith("LIKE")) {
      StringBuilder re = new StringBuilder();
      for (char c : right.toCharArray()) {
        re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote("" + c));
      }
      return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(left).matches() == op.equals("LIKE");
    }
    int c = compare(left, right);
    if (op.equals("=")) return c == 0;
    if (op.equals("<>") || op.equals("!=")) return c != 0;
    if (op.equals("<")) return c < 0;
    if (op.equals(">")) return c > 0;
    if (op.equals("<=")) return c <= 0;
    return c >= 0;
  }

  private static String valueOf(SqlValue v, EvaluationContext context) {
    return v.isParameter() ? context.getValue(v.value) : v.value;
  }

  // numbers by value, other text without case
  private static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareToIgnoreCase(b);
    }
  }

  public void execute(EvaluationContext context) throws Exception {
    evaluate(context);
  }

  public ValueNode simplify() {
    return this;
  }

  public void appendTo(StringBuilder sb, SqlFormatter params) {
    sb.append(column.token != null && column.token.isFunction() ? column.token.format(params) : params.quote(column.name));
    sb.append(" ").append(operator).append(" ").append(operator.toUpperCase().startsWith("IS") ? SqlValue.nullText : operand.toString());
  }
}
