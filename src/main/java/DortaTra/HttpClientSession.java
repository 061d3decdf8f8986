package DortaTra;

import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * This class is the client of SharePoint's UserGroup web service ({site}/_vti_bin/UserGroup.asmx):
 * the users, groups and roles of a site. Its rows hold what a call sends and what it reads;
 * each group, role or user read is also reported to a SiteEvents listener.
 */

public class HttpClientSession extends SoapServiceConfig
{
	private Object listener = null;
	private Vector rows = new Vector();				// one Hashtable of fields per user, group or role

	public HttpClientSession()
	{
		this( null );
	}

	public HttpClientSession( Object listener )
	{
		this.listener = listener;
		namespace = "http://schemas.microsoft.com/sharepoint/soap/directory/";
	}

	/*
	 * The rows: set grows them, get reads "" past their end.
	 */

	public void reset()
	{
		rows.clear();
	}

	public void nextRow()
	{
		rows.add( new Hashtable() );
	}

	private void set( int row, String field, String value )
	{
		while ( rows.size() <= row )
			nextRow();

		( (Hashtable)rows.elementAt( row ) ).put( field, value != null ? value : "" );
	}

	private String get( int row, String field )
	{
		Object value = row < rows.size() ? ( (Hashtable)rows.elementAt( row ) ).get( field ) : null;

		return value != null ? value.toString() : "";
	}

	public void setName( int row, String value ) { set( row, "name", value ); }

	public String getName( int row ) { return get( row, "name" ); }

	public void setNewName( int row, String value ) { set( row, "newname", value ); }

	public void setLoginName( int row, String value ) { set( row, "loginname", value ); }

	public String getLoginName( int row ) { return get( row, "loginname" ); }

	public void setEmail( int row, String value ) { set( row, "email", value ); }

	public String getEmail( int row ) { return get( row, "email" ); }

	public void setNotes( int row, String value ) { set( row, "notes", value ); }

	public String getNotes( int row ) { return get( row, "notes" ); }

	public void setDescription( int row, String value ) { set( row, "description", value ); }

	public String getDescription( int row ) { return get( row, "description" ); }

	public void setOwnerLogin( int row, String value ) { set( row, "ownerlogin", value ); }

	public String getOwnerLogin( int row ) { return get( row, "ownerlogin" ); }

	public void setDefaultLogin( int row, String value ) { set( row, "defaultlogin", value ); }

	public String getDefaultLogin( int row ) { return get( row, "defaultlogin" ); }

	public void setGroupName( int row, String value ) { set( row, "groupname", value ); }

	public String getGroupName( int row ) { return get( row, "groupname" ); }

	public void setNewGroupName( int row, String value ) { set( row, "newgroupname", value ); }

	/**
	 * The owner of a group: 0 a user, 1 a group.
	 */

	public void setOwnerType( int row, int type ) { set( row, "ownertype", "" + type ); }

	public int getOwnerType( int row ) { return PlatformSupport.toInt( get( row, "ownertype" ), 0 ); }

	public void setPermissions( int row, long mask ) { set( row, "permissions", "" + mask ); }

	public long getPermissions( int row ) { return NumberParser.parse( get( row, "permissions" ) ); }

	public int getGroupCount()
	{
		return rows.size();
	}

	/*
	 * Groups.
	 */

	/**
	 * This method adds each group of the rows.
	 */

	public void commit() throws ClientException
	{
		for ( int i = 0; i < rows.size(); i++ )
			call( "AddGroup", element( "groupName", getName( i ) ) + element( "ownerIdentifier", getOwnerLogin( i ) )
					+ element( "ownerType", getOwnerType( i ) == 0 ? "user" : "group" ) + element( "defaultUserLoginName", getDefaultLogin( i ) )
					+ element( "description", getDescription( i ) ) );
	}

	/**
	 * This method renames (to the new group name, when set) and describes the group of row 0.
	 */

	public void updateGroup() throws ClientException
	{
		String name = get( 0, "newgroupname" ).length() > 0 ? get( 0, "newgroupname" ) : getGroupName( 0 );

		call( "UpdateGroupInfo", element( "oldGroupName", getGroupName( 0 ) ) + element( "groupName", name ) + element( "ownerIdentifier", getOwnerLogin( 0 ) )
				+ element( "ownerType", getOwnerType( 0 ) == 0 ? "user" : "group" ) + element( "description", getDescription( 0 ) ) );
		setGroupName( 0, name );
	}

	public void deleteGroup( String group ) throws ClientException
	{
		call( "RemoveGroup", element( "groupName", group ) );
	}

	/**
	 * This method reads the groups of the site into the rows, reporting each.
	 */

	public void getGroupCollection() throws ClientException
	{
		readGroups( call( "GetGroupCollectionFromSite", "" ) );
	}

	public void getGroupsFromUser( String loginName ) throws ClientException
	{
		readGroups( call( "GetGroupCollectionFromUser", element( "userLoginName", loginName ) ) );
	}

	/**
	 * SharePoint answers a group's owner by its ID and tells no default user.
	 */

	private void readGroups( Element answer ) throws ClientException
	{
		Vector groups = children( answer, "Group" );

		reset();

		for ( int i = 0; i < groups.size(); i++ )
		{
			Element g = (Element)groups.elementAt( i );

			setName( i, g.getAttribute( "Name" ) );
			setDescription( i, g.getAttribute( "Description" ) );
			setOwnerLogin( i, g.getAttribute( "OwnerID" ) );
			setOwnerType( i, "True".equalsIgnoreCase( g.getAttribute( "OwnerIsUser" ) ) ? 0 : 1 );
			setDefaultLogin( i, "" );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addGroup( getDescription( i ), g.getAttribute( "ID" ), getName( i ), getOwnerLogin( i ), "" );
		}
	}

	/*
	 * Roles.
	 */

	/**
	 * This method adds each role of the rows.
	 */

	public void endBatch() throws ClientException
	{
		for ( int i = 0; i < rows.size(); i++ )
			call( "AddRole", element( "roleName", getName( i ) ) + element( "description", getDescription( i ) ) + element( "permissionMask", "" + getPermissions( i ) ) );
	}

	/**
	 * This method renames (to the new name, when set) the role of row 0 and sets its description and permissions.
	 */

	public void updateRole() throws ClientException
	{
		String name = get( 0, "newname" ).length() > 0 ? get( 0, "newname" ) : getName( 0 );

		call( "UpdateRoleInfo", element( "oldRoleName", getName( 0 ) ) + element( "roleName", name ) + element( "description", getDescription( 0 ) )
				+ element( "permissionMask", "" + getPermissions( 0 ) ) );
		setName( 0, name );
	}

	public void deleteRole( String role ) throws ClientException
	{
		call( "RemoveRole", element( "roleName", role ) );
	}

	public void getRoleCollection() throws ClientException
	{
		readRoles( call( "GetRoleCollectionFromWeb", "" ) );
	}

	public void getRolesFromUser( String loginName ) throws ClientException
	{
		readRoles( call( "GetRoleCollectionFromUser", element( "userLoginName", loginName ) ) );
	}

	private void readRoles( Element answer ) throws ClientException
	{
		Vector roles = children( answer, "Role" );

		reset();

		for ( int i = 0; i < roles.size(); i++ )
		{
			Element r = (Element)roles.elementAt( i );

			setName( i, r.getAttribute( "Name" ) );
			setDescription( i, r.getAttribute( "Description" ) );
			setPermissions( i, NumberParser.parse( r.getAttribute( "BasePermissions" ) ) );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addRole( getName( i ), "True".equalsIgnoreCase( r.getAttribute( "Hidden" ) ), getDescription( i ), r.getAttribute( "ID" ),
						getPermissions( i ), r.getAttribute( "Type" ) );
		}
	}

	/*
	 * Users.
	 */

	/**
	 * This method adds the users of the rows to a role, or to a group.
	 */

	public void addUsersToRole( String role ) throws ClientException
	{
		call( "AddUserCollectionToRole", element( "roleName", role ) + usersInfo() );
	}

	public void addUsersToGroup( String group ) throws ClientException
	{
		call( "AddUserCollectionToGroup", element( "groupName", group ) + usersInfo() );
	}

	private String usersInfo()
	{
		StringBuffer users = new StringBuffer( "<usersInfoXml><Users>" );

		for ( int i = 0; i < rows.size(); i++ )
			users.append( "<User LoginName=\"" + XmlUtil.escapeXml( getLoginName( i ) ) + "\" Name=\"" + XmlUtil.escapeXml( getName( i ) ) + "\" Email=\""
					+ XmlUtil.escapeXml( getEmail( i ) ) + "\" Notes=\"" + XmlUtil.escapeXml( getNotes( i ) ) + "\"/>" );

		return users.append( "</Users></usersInfoXml>" ).toString();
	}

	/**
	 * This method sets the name, email and notes of the user of row 0.
	 */

	public void updateUser() throws ClientException
	{
		call( "UpdateUserInfo", element( "userLoginName", getLoginName( 0 ) ) + element( "userName", getName( 0 ) ) + element( "userEmail", getEmail( 0 ) )
				+ element( "userNotes", getNotes( 0 ) ) );
	}

	public void deleteUser( String loginName ) throws ClientException
	{
		call( "RemoveUserFromSite", element( "userLoginName", loginName ) );
	}

	public void deleteUserFromGroup( String group, String loginName ) throws ClientException
	{
		call( "RemoveUserFromGroup", element( "groupName", group ) + element( "userLoginName", loginName ) );
	}

	public void deleteUserFromRole( String role, String loginName ) throws ClientException
	{
		call( "RemoveUserFromRole", element( "roleName", role ) + element( "userLoginName", loginName ) );
	}

	/**
	 * This method reads the users of the site into the rows, reporting each.
	 */

	public void getUserCollection() throws ClientException
	{
		Vector users = children( call( "GetUserCollectionFromSite", "" ), "User" );

		reset();

		for ( int i = 0; i < users.size(); i++ )
		{
			Element u = (Element)users.elementAt( i );

			setLoginName( i, u.getAttribute( "LoginName" ) );
			setName( i, u.getAttribute( "Name" ) );
			setEmail( i, u.getAttribute( "Email" ) );
			setNotes( i, u.getAttribute( "Notes" ) );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addUser( getLoginName( i ), getName( i ), "True".equalsIgnoreCase( u.getAttribute( "IsSiteAdmin" ) ),
						"True".equalsIgnoreCase( u.getAttribute( "IsDomainGroup" ) ), getEmail( i ), getNotes( i ), u.getAttribute( "ID" ), u.getAttribute( "Sid" ) );
		}
	}

	private Element call( String method, String parameters ) throws ClientException
	{
		return call( "UserGroup.asmx", method, parameters );
	}
}
