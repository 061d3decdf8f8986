package DortaTra;

/**
 * An element of a provider's metadata, such as an association between entities: its name and the
 * document that describes it.
 */
public class MetadataElement implements Cloneable {
  protected String name = "";
  private XmlDocument doc;

  public MetadataElement() {
  }

  public MetadataElement(String name, XmlDocument doc) {
    this.name = name;
    this.doc = doc;
  }

  /**
   * Returns the text that the describing document holds under the key, or the key itself.
   */
  protected String lookupText(String key) {
    String text = this.doc == null || key.length() == 0 ? null : this.doc.getValue(key);
    return text == null || text.length() == 0 ? key : text;
  }
}
