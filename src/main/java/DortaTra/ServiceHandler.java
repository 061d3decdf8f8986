package DortaTra;

/**
 * The listener of the views client: a view of the list, as the view collection reports it.
 * Listeners that only add, change or delete a view take no event.
 */
public interface ServiceHandler
{
	default void addView( String viewId, String name, String query, String fields, boolean isDefault, String type )
	{
	}
}
