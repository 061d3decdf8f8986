package DortaTra;

/**
 * Ends the current pass of a loop (rsb:continue); the loop goes on with the next one.
 */
public class LoopContinueException extends ServiceException {
  private static final long serialVersionUID = 1L;

  public LoopContinueException(TagInfo node) {
    super(node.name, "rsb:continue outside of a loop.");
  }
}
