package DortaTra;

public enum TokenType {
  Identifier, Operator, String, Number, End
}
