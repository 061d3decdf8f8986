package DortaTra;

/**
 * Receives the rows an operation pushes.
 */
public interface RecordCollector
{
  void collectResult(DataItem record)
    throws ServiceException;
}
