package DortaTra;

/**
 * The listener of the lists client for items: an item of a list.
 */
public interface ListQueryListener
{
	void setRecord( int index, String uniqueId, String linkFilename, String title );
}
