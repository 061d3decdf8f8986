package DortaTra;

/**
 * An error in a script tag, raised while the script is parsed or run.
 */
public class TagException extends ServiceException {
  private static final long serialVersionUID = 1L;

  public TagException(String tag, String message, TagInfo node) {
    super(tag, node == null ? message : message + " (at " + node.position + ")");
  }
}
