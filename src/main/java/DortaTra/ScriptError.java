package DortaTra;

/**
 * An error a script raises itself (rsb:throw): its code, its description and where it was raised.
 */
public class ScriptError extends ServiceException {
  private static final long serialVersionUID = 1L;
  private String errorName;
  private String details;

  public ScriptError(String errorName, String message, String details) {
    super(errorName, message);
    this.errorName = errorName;
    this.details = details;
  }

  public String getErrorName() {
    return this.errorName;
  }

  public String getDetails() {
    return this.details;
  }
}
