package DortaTra;

/**
 * A role (permission level) of the site as the UserGroup client reports it.
 */
class RoleData
{
	boolean hidden;
	String description;
	String id;
	String name;
	String roleType;
	long permissions;
}
