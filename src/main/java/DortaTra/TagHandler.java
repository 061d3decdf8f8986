package DortaTra;

/**
 * Runs one parsed script tag.
 */
public interface TagHandler {
  void execute(ScriptContext context) throws ServiceException;
}
