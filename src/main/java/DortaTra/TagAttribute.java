package DortaTra;

/**
 * An attribute of a script tag, as written (expressions in it are not evaluated).
 */
public class TagAttribute {
  private String name;
  private String value;

  public TagAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }
}
