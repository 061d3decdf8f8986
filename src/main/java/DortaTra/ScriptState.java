package DortaTra;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * How a script run was started.
 */
public class ScriptState {
  /** The run is an event script (events/NAME.rsb). */
  public boolean eventMode = false;
  /** The operations pushed and not yet written to the response (PushedOperation). */
  public Stack pushStack = new Stack();
  /** The info of the operations the run defines (OperationInfo), by name. */
  public Hashtable operations = new Hashtable();
  /** The run's flags (FormatAsEntry: a single Atom entry instead of a feed). */
  public Vector flags = new Vector();
}
