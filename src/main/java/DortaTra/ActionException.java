package DortaTra;

/**
 * The failure of an operation, as the script engine reports it.
 */
@SuppressWarnings("serial")
public class ActionException extends ServiceException {

  public ActionException(String message) {
    super(null, message);
  }

  public ActionException(Exception cause) {
    super(null, ProcessException.messageOf(cause), cause);
  }
}
