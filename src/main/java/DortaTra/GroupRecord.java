package DortaTra;

/**
 * A group of the site as the UserGroup client reports it.
 */
class GroupRecord
{
	String description;
	String id;
	String name;
	String defaultLogin;
	String ownerLogin;
	int ownerType;
}
