package DortaTra;

/**
 * The listener of the UserGroup client: a group, a role or a user of the site.
 */
public interface SiteEvents
{
	void addGroup( String description, String id, String name, String ownerLogin, String defaultLogin );

	void addRole( String name, boolean hidden, String description, String id, long permissions, String roleType );

	void addUser( String loginName, String name, boolean isSiteAdmin, boolean isDomainGroup, String email, String notes, String id, String securityId );
}
