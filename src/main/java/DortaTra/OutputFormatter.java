package DortaTra;

/**
 * Writes the rows a script page pushes in an output format.
 */
public interface OutputFormatter {
	void init(ScriptContext context) throws ServiceException;

	void writeRow(ScriptContext context, RssItem row) throws ServiceException;

	void close(ScriptContext context) throws ServiceException;

	void handleError(ScriptContext context, ServiceException ex);
}
