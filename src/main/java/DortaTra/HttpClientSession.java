package DortaTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the client of SharePoint's UserGroup web service ({site}/_vti_bin/UserGroup.asmx):
 * the users, groups and roles of a site. Its rows hold what a call sends and what it reads;
 * each group, role or user read is also reported to a SiteEvents listener.
 */

public class HttpClientSession extends SoapRequest
{
	private static final String NS = "http://schemas.microsoft.com/sharepoint/soap/directory/";
	private Object listener = null;
	private String siteUrl = "";
	private Hashtable settings = new Hashtable();	// config settings the client keeps
	private String soapRequest = "";
	private String soapResponse = "";
	private String sentHeaders = "";
	private String transferredHeaders = "";
	private Vector rows = new Vector();				// one Hashtable of fields per user, group or role

	public HttpClientSession()
	{
		this( null );
	}

	public HttpClientSession( Object listener )
	{
		super( null, null );
		this.listener = listener;
	}

	/**
	 * This method gets ("Name") or sets ("Name=value") a config setting.
	 */

	public String config( String setting )
	{
		NameValuePair2 nv = new NameValuePair2( setting );
		String name = nv.getName().toLowerCase();

		if ( nv.isBare() && name.equals( "soaprequest" ) )
			return soapRequest;
		if ( nv.isBare() && name.equals( "soapresponse" ) )
			return soapResponse;
		if ( nv.isBare() && name.equals( "sentheaders" ) )
			return sentHeaders;
		if ( nv.isBare() && name.equals( "transferredheaders" ) )
			return transferredHeaders;

		try
		{
			return setProperty( setting );
		}
		catch ( ProcessException e )
		{
		}

		if ( nv.isBare() )
			return settings.containsKey( name ) ? (String)settings.get( name ) : "";

		settings.put( name, nv.getValue() );

		return "";
	}

	public void setSiteURL( String url )
	{
		siteUrl = url == null ? "" : url.endsWith( "/" ) ? url : url + "/";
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

	private void readGroups( XmlDocument answer ) throws ClientException
	{
		Vector groups = result( answer, "Groups/Group" );

		reset();

		for ( int i = 0; i < groups.size(); i++ )
		{
			Hashtable g = (Hashtable)groups.elementAt( i );

			setName( i, (String)g.get( "name" ) );
			setDescription( i, (String)g.get( "description" ) );
			setOwnerLogin( i, (String)g.get( "ownerid" ) );
			setOwnerType( i, "True".equalsIgnoreCase( (String)g.get( "ownerisuser" ) ) ? 0 : 1 );
			setDefaultLogin( i, "" );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addGroup( getDescription( i ), (String)g.get( "id" ), getName( i ), getOwnerLogin( i ), "" );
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

	private void readRoles( XmlDocument answer ) throws ClientException
	{
		Vector roles = result( answer, "Roles/Role" );

		reset();

		for ( int i = 0; i < roles.size(); i++ )
		{
			Hashtable r = (Hashtable)roles.elementAt( i );

			setName( i, (String)r.get( "name" ) );
			setDescription( i, (String)r.get( "description" ) );
			setPermissions( i, NumberParser.parse( (String)r.get( "basepermissions" ) ) );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addRole( getName( i ), "True".equalsIgnoreCase( (String)r.get( "hidden" ) ), getDescription( i ), (String)r.get( "id" ),
						getPermissions( i ), (String)r.get( "type" ) );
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
		Vector users = result( call( "GetUserCollectionFromSite", "" ), "Users/User" );

		reset();

		for ( int i = 0; i < users.size(); i++ )
		{
			Hashtable u = (Hashtable)users.elementAt( i );

			setLoginName( i, (String)u.get( "loginname" ) );
			setName( i, (String)u.get( "name" ) );
			setEmail( i, (String)u.get( "email" ) );
			setNotes( i, (String)u.get( "notes" ) );

			if ( listener instanceof SiteEvents )
				( (SiteEvents)listener ).addUser( getLoginName( i ), getName( i ), "True".equalsIgnoreCase( (String)u.get( "issiteadmin" ) ),
						"True".equalsIgnoreCase( (String)u.get( "isdomaingroup" ) ), getEmail( i ), getNotes( i ), (String)u.get( "id" ), (String)u.get( "sid" ) );
		}
	}

	/*
	 * The SOAP exchange.
	 */

	/**
	 * This method posts a UserGroup.asmx method and returns the answer; a fault becomes
	 * a ClientException with SharePoint's error code and text.
	 */

	private XmlDocument call( String method, String parameters ) throws ClientException
	{
		ProcessException failure = null;
		XmlDocument answer = null;

		soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + " xmlns=\"" + NS + "\">" + parameters + "</" + method + "></soap:Body></soap:Envelope>";
		transferredHeaders = "";

		try
		{
			setUrl( siteUrl + "_vti_bin/UserGroup.asmx" );
			setContentType( "text/xml; charset=utf-8" );
			setSoapAction( "\"" + NS + method + "\"" );
			setBody( soapRequest );
			send();
		}
		catch ( ProcessException e )
		{
			failure = e;
		}

		soapResponse = getResponse();

		try
		{
			answer = new XmlDocument( null, soapResponse );
		}
		catch ( ProcessException e )
		{
		}

		if ( answer != null && !answer.hasPath( "/Envelope/Body/Fault" ) && failure == null )
			return answer;

		if ( answer == null || !answer.hasPath( "/Envelope/Body/Fault" ) )
			throw new ClientException( failure != null ? failure.getErrorCode() : 101, failure != null ? failure.getMessage() : "Invalid SOAP response." );

		String code = answer.getValue( "/Envelope/Body/Fault/detail/errorcode" );
		String message = answer.getValue( "/Envelope/Body/Fault/detail/errorstring" );

		throw new ClientException( code.length() > 0 ? (int)Long.decode( code.trim() ).longValue() : 173,
				( message.length() > 0 ? message : answer.getValue( "/Envelope/Body/Fault/faultstring" ) ).trim() );
	}

	/**
	 * This method returns the elements at a path inside the result, as attribute tables.
	 */

	private static Vector result( XmlDocument answer, String path )
	{
		return answer.selectNodes( "/Envelope/Body/[1]/[1]/[1]/" + path );
	}

	protected void appendHeaders( StringBuffer httpRequest )
	{
		super.appendHeaders( httpRequest );
		sentHeaders = httpRequest.toString();
	}

	public void onHeader( String field, String value )
	{
		super.onHeader( field, value );
		transferredHeaders += field + ": " + value + "\r\n";
	}

	private static String element( String name, String value )
	{
		return "<" + name + ">" + XmlUtil.escapeXml( value != null ? value : "" ) + "</" + name + ">";
	}
}
