package DortaTra;

/**
 * Ends the running tags up to the tag that handles it.
 */
public class BreakSignal extends ServiceException {
  private static final long serialVersionUID = 1L;

  public BreakSignal(String tag) {
    super(tag, "BreakSignal");
  }
}
