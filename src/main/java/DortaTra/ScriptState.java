package DortaTra;

/**
 * How a script run was started.
 */
public class ScriptState {
  /** The run is an event script (events/NAME.rsb). */
  public boolean eventMode = false;
}
