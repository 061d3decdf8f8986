package DortaTra;

/**
 * The listener of the lists client: a list of the site, a field of a list.
 */
public interface ProviderCallback
{
	void collectList( String id, int serverTemplate, int flags, String title, String description,
			String created, String modified, int itemCount, String webFullUrl );

	void addColumn( String type, String name, String displayName, boolean required, String description );
}
