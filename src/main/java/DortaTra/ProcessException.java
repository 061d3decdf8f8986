/*
 * Runtime exception that carries a numeric error code, with static helpers that read a code and a
 * message from any Throwable.
 */
package DortaTra;

public class ProcessException
  extends RuntimeException
{
  private int errorCode = 0;
  
  public static String messageOf(Throwable t)
  {
    return t.getMessage();
  }
  
  public static int codeOf(Throwable t)
  {
    return codeFrom(t);
  }
  
  /**
   * A ProcessException yields its own code, and any other throwable yields 700.
   */
  private static int codeFrom(Throwable t)
  {
    if ((t instanceof ProcessException)) {
      return ((ProcessException)t).getErrorCode();
    }
    return 700;
  }
  
  private static String describe(Throwable t)
  {
    if ((t instanceof ProcessException)) {
      return ((ProcessException)t).getMessage();
    }
    return "System error: " + messageOf(t);
  }
  
  public ProcessException(int errorCode, String s)
  {
    this(null, errorCode, s);
  }
  
  /**
   * A message-only exception has code 0 and no cause.
   */
  public ProcessException(String s)
  {
    this(0, s);
  }
  
  /**
   * The code is inherited from the cause, so wrapping anything other than a ProcessException gives
   * 700.
   */
  public ProcessException(Throwable t, String s)
  {
    this(t, codeFrom(t), s);
  }
  
  public ProcessException(Throwable t, int errorCode, String s)
  {
    super(s, t);
    this.errorCode = errorCode;
  }
  
  /**
   * The message is the cause's own message, prefixed with "System error: " unless the cause is a
   * ProcessException.
   */
  public ProcessException(Throwable t)
  {
    this(t, describe(t));
  }
  
  public int getErrorCode()
  {
    return errorCode;
  }
}
