package DortaTra;

/**
 * An operation a script calls: runs in a context and describes itself (rsb:info).
 */
public interface CommandInterface extends Operation
{
  String getDescription();
}
