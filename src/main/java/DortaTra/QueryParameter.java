package DortaTra;

public class QueryParameter {
  public String name;
  public Object value;

  public QueryParameter(String name, Object value) {
    this.name = name;
    this.value = value;
  }
}
