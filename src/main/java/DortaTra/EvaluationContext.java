package DortaTra;

/**
 * What a condition is evaluated against: the value of a column of the row, or of a bound parameter (@name).
 */
public interface EvaluationContext {
  String getValue(String name);
}
