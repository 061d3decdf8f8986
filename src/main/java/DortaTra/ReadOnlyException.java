package DortaTra;

/**
 * Thrown when a value is written to an item that is not writable.
 */
public class ReadOnlyException extends ServiceException
{
  public ReadOnlyException()
  {
    super("rsb:item", "The item is read-only.");
  }
}
