package DortaTra;

/**
 * A tag that takes notice of the tags inside it once it is parsed.
 */
public interface NestedTag {
  void setParent(TagInfo node);
}
