package DortaTra;

/**
 * Ends the running tags up to the tag that handles it.
 */
public class ExitSignal extends ServiceException {
  private static final long serialVersionUID = 1L;

  public ExitSignal(String tag) {
    super(tag, "ExitSignal");
  }
}
