package DortaTra;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A node of an EXPR expression: numbers and parameters (@p1, @p2 ...: ParameterValueFunction) joined by
 * + - * / and parentheses, with one comparison == != > < >= <= on top. parse builds the tree.
 */
class BaseFunction {
  static final int SYNTAX_ERROR = 1;
  private static final Pattern TOKEN = Pattern.compile("\\s*(@p[0-9]+|[0-9]*\\.?[0-9]+|==|!=|>=|<=|[-+*/()<>])");
  private static final String[] OPERATORS = {" == != > < >= <= ", " + - ", " * / "};

  private String operator;
  BaseFunction[] operands;

  BaseFunction(int argumentCount) {
    operands = new BaseFunction[argumentCount];
  }

  static BaseFunction parse(String expression) throws ProcessException {
    Vector<String> tokens = new Vector<String>();
    Matcher m = TOKEN.matcher(expression);
    int at = 0;
    while (m.find(at) && m.start() == at) {
      tokens.add(m.group(1));
      at = m.end();
    }
    int[] pos = {0};
    BaseFunction f = parse(tokens, pos, 0);
    if (pos[0] < tokens.size() || expression.substring(at).trim().length() > 0)
      throw new ProcessException(SYNTAX_ERROR, "Invalid expression [" + expression + "].");
    return f;
  }

  // level 0 is the comparison, 1 adds and subtracts, 2 multiplies and divides, 3 is a value
  private static BaseFunction parse(Vector<String> tokens, int[] pos, int level) throws ProcessException {
    if (level == 3) {
      String t = pos[0] < tokens.size() ? tokens.get(pos[0]++) : "";
      if (t.equals("(")) {
        BaseFunction f = parse(tokens, pos, 0);
        if (pos[0] >= tokens.size() || !tokens.get(pos[0]++).equals(")"))
          throw new ProcessException(SYNTAX_ERROR, "Missing ) in the expression.");
        return f;
      }
      if (t.equals("-")) return node("-", new ParameterValueFunction(SYNTAX_ERROR, "0", 0), parse(tokens, pos, 3));
      if (t.length() == 0 || "+*/)<>=!".indexOf(t.charAt(0)) >= 0)
        throw new ProcessException(SYNTAX_ERROR, "A value is expected at [" + t + "] in the expression.");
      return new ParameterValueFunction(SYNTAX_ERROR, t, 0);
    }
    BaseFunction f = parse(tokens, pos, level + 1);
    while (pos[0] < tokens.size() && OPERATORS[level].indexOf(" " + tokens.get(pos[0]) + " ") >= 0) {
      String op = tokens.get(pos[0]++);
      f = node(op, f, parse(tokens, pos, level + 1));
      if (level == 0) break;
    }
    return f;
  }

  private static BaseFunction node(String operator, BaseFunction left, BaseFunction right) {
    BaseFunction f = new BaseFunction(2);
    f.operator = operator;
    f.operands[0] = left;
    f.operands[1] = right;
    return f;
  }

  // a comparison gives a Boolean (1 or 0 in arithmetic), everything else a Double
  protected Object evaluate(String[] environment) throws ProcessException {
    double x = number(operands[0].evaluate(environment));
    double y = number(operands[1].evaluate(environment));
    switch (operator.charAt(0)) {
      case '+': return x + y;
      case '-': return x - y;
      case '*': return x * y;
      case '/': return x / y;
      case '=': return x == y;
      case '!': return x != y;
      case '>': return operator.length() > 1 ? x >= y : x > y;
      default: return operator.length() > 1 ? x <= y : x < y;
    }
  }

  private static double number(Object value) {
    return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Double) value).doubleValue();
  }

  public int getErrorCode() {
    return operands.length > 0 ? operands[0].getErrorCode() : SYNTAX_ERROR;
  }

  // the value as EXPR gives it: whole numbers without a fraction
  static String toText(Object value) {
    return value instanceof Double ? PlatformSupport.formatNumber(((Double) value).doubleValue()) : String.valueOf(value);
  }
}
