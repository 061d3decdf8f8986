package DortaTra;

public enum ValueType {
  String, UnquotedStr, Number, Parameter, Null
}
