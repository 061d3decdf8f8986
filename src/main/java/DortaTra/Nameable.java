package DortaTra;

public interface Nameable {
  String getName();

  void setName(String name);

  boolean isValid();
}
