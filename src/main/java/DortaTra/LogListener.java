/*
 * Callback interface that receives coded error and warning notices, plus logged events with a
 * source and a level.
 */
package DortaTra;

public abstract interface LogListener
{
  public abstract void onError(int code, String message);
  
  public abstract void onWarning(int code, String message);
  
  public abstract void logEvent(String source, int level, String message);
}
