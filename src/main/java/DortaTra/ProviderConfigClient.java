package DortaTra;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * This class is the client of SharePoint's Lists web service ({site}/_vti_bin/Lists.asmx):
 * the lists of a site, their fields, items and attachments. Lists and fields are reported
 * to a ProviderCallback listener, items to a ListQueryListener.
 */

public class ProviderConfigClient extends SoapServiceConfig
{
	private Object listener = null;
	private String list = "";
	private String query = "";
	private Vector fields = new Vector();			// Field elements of the last GetList
	private Vector items = new Vector();			// the items buffer
	private Element current = null;					// the element of the event being reported
	private String library = "";
	private String localFile = "";
	private Vector versions = new Vector();			// result elements of the last GetVersions

	/**
	 * An item of the buffer: its fields, the selected field and the attributes answered for it.
	 */

	private static class ItemEntry
	{
		Vector names = new Vector();
		Vector values = new Vector();
		int field = 0;
		Element row = null;
	}

	public ProviderConfigClient( Object listener )
	{
		this.listener = listener;
	}

	/**
	 * This method gets or sets a config setting; ListFields[i].Name reads a property of a field.
	 */

	public String config( String setting )
	{
		NameValuePair2 nv = new NameValuePair2( setting );

		if ( nv.isBare() && nv.getName().toLowerCase().startsWith( "listfields." ) )
			return fieldProperty( nv.getIndex(), nv.getName().substring( 11 ) );

		return super.config( setting );
	}

	public void setList( String list ) throws ClientException
	{
		this.list = list != null ? list : "";
	}

	public void setQuery( String query )
	{
		this.query = query != null ? query : "";
	}

	/**
	 * This method returns an attribute ("./@Name") of the element being reported.
	 */

	public String getAttrValue( String path )
	{
		String name = path.substring( path.indexOf( '@' ) + 1 );

		return current != null ? current.getAttribute( name ) : "";
	}

	/*
	 * Lists and fields.
	 */

	public void listLists() throws ClientException
	{
		Element result = call( "Lists.asmx", "GetListCollection", "" );
		boolean hidden = PlatformSupport.toBoolean( config( "IncludeHidden" ), false );

		for ( Element l : children( result, "List" ) )
		{
			if ( !hidden && l.getAttribute( "Hidden" ).equalsIgnoreCase( "True" ) )
				continue;

			current = l;

			if ( listener instanceof ProviderCallback )
				( (ProviderCallback)listener ).collectList( l.getAttribute( "ID" ), toInt( l.getAttribute( "ServerTemplate" ) ), toInt( l.getAttribute( "Flags" ) ),
						l.getAttribute( "Title" ), l.getAttribute( "Description" ), l.getAttribute( "Created" ), l.getAttribute( "Modified" ),
						toInt( l.getAttribute( "ItemCount" ) ), l.getAttribute( "WebFullUrl" ) );
		}
	}

	public void getListFields( String list ) throws ClientException
	{
		Element result = call( "Lists.asmx", "GetList", element( "listName", list ) );

		fields.clear();

		for ( Element f : children( result, "Field" ) )
		{
			fields.add( f );
			current = f;

			if ( listener instanceof ProviderCallback )
				( (ProviderCallback)listener ).addColumn( f.getAttribute( "Type" ), f.getAttribute( "Name" ), f.getAttribute( "DisplayName" ),
						f.getAttribute( "Required" ).equalsIgnoreCase( "TRUE" ), f.getAttribute( "Description" ) );
		}
	}

	public int getListFieldCount()
	{
		return fields.size();
	}

	private boolean fieldFlag( int field, String name )
	{
		return ( (Element)fields.elementAt( field ) ).getAttribute( name ).equalsIgnoreCase( "TRUE" );
	}

	public boolean isFieldHidden( int field ) { return fieldFlag( field, "Hidden" ); }

	public boolean isFieldKey( int field ) { return fieldFlag( field, "PrimaryKey" ); }

	public boolean isFieldReadOnly( int field ) { return fieldFlag( field, "ReadOnly" ); }

	public boolean isFieldFromBaseType( int field ) { return fieldFlag( field, "FromBaseType" ); }

	/**
	 * This method returns a property (SspId, TermSetId, AnchorId...) of a field's customization.
	 */

	private String fieldProperty( int field, String name )
	{
		if ( field < 0 || field >= fields.size() )
			return "";

		for ( Element p : children( (Element)fields.elementAt( field ), "Property" ) )
		{
			Vector nameValue = children( p, null );

			if ( nameValue.size() > 1 && ( (Element)nameValue.elementAt( 0 ) ).getTextContent().equals( name ) )
				return ( (Element)nameValue.elementAt( 1 ) ).getTextContent();
		}

		return "";
	}

	/*
	 * The items buffer.
	 */

	public void addItem()
	{
		items.add( new ItemEntry() );
	}

	public int getItemCount()
	{
		return items.size();
	}

	private ItemEntry item( int item )
	{
		return (ItemEntry)items.elementAt( item );
	}

	public void setFieldCount( int item, int count )
	{
		item( item ).names.setSize( count );
		item( item ).values.setSize( count );
	}

	public int getFieldCount( int item )
	{
		return item( item ).names.size();
	}

	public void selectField( int item, int field )
	{
		item( item ).field = field;
	}

	public void setFieldName( int item, String name )
	{
		item( item ).names.setElementAt( name, item( item ).field );
	}

	public String getFieldName( int item )
	{
		return (String)item( item ).names.elementAt( item( item ).field );
	}

	public void setFieldValue( int item, String value )
	{
		item( item ).values.setElementAt( value, item( item ).field );
	}

	public String getFieldValue( int item )
	{
		return (String)item( item ).values.elementAt( item( item ).field );
	}

	/**
	 * This method returns an attribute SharePoint answered for an item (ows_ID...).
	 */

	public String getItemAttribute( int item, String name )
	{
		Element row = item < items.size() ? item( item ).row : null;

		return row != null ? row.getAttribute( name ) : "";
	}

	/*
	 * Items.
	 */

	/**
	 * This method reads the items of the list that the query selects into the items buffer,
	 * one field per ows_ attribute, and reports each item.
	 */

	public void getListItems() throws ClientException
	{
		StringBuffer body = new StringBuffer( element( "listName", list ) );
		String viewFields = config( "IncludedFields" );
		String options = config( "QueryOptions" );
		String folder = config( "Subfolder" );
		String position = config( "ListItemCollectionPositionNext" );

		if ( config( "ViewId" ).length() > 0 )
			body.append( element( "viewName", config( "ViewId" ) ) );

		if ( query.length() > 0 )
			body.append( "<query>" + query + "</query>" );

		if ( viewFields.length() > 0 )
		{
			body.append( "<viewFields><ViewFields>" );

			for ( String f : viewFields.split( "," ) )
				body.append( f.trim().length() > 0 ? "<FieldRef Name=\"" + XmlUtil.escapeXml( f.trim() ) + "\"/>" : "" );

			body.append( "</ViewFields></viewFields>" );
		}

		if ( config( "RowLimit" ).length() > 0 )
			body.append( element( "rowLimit", config( "RowLimit" ) ) );

		if ( options.length() == 0 )
		{
			options = folder.equals( "*" ) ? "<ViewAttributes Scope=\"Recursive\"/>" : folder.length() > 0 ? element( "Folder", folder ) : "";

			if ( position.length() > 0 )
				options += "<Paging ListItemCollectionPositionNext=\"" + XmlUtil.escapeXml( position ) + "\"/>";

			if ( PlatformSupport.toBoolean( config( "ExpandRecurrence" ), false ) )
				options += "<ExpandRecurrence>TRUE</ExpandRecurrence>";

			options = "<QueryOptions>" + options + "</QueryOptions>";
		}

		body.append( "<queryOptions>" + options + "</queryOptions>" );

		Element result = call( "Lists.asmx", "GetListItems", body.toString() );
		Vector data = children( result, "data" );

		config( "ListItemCollectionPositionNext=" + ( data.size() > 0 ? ( (Element)data.elementAt( 0 ) ).getAttribute( "ListItemCollectionPositionNext" ) : "" ) );
		items.clear();

		for ( Element row : children( result, "row" ) )
		{
			ItemEntry entry = new ItemEntry();

			for ( int i = 0; i < row.getAttributes().getLength(); i++ )
			{
				entry.names.add( row.getAttributes().item( i ).getNodeName() );
				entry.values.add( row.getAttributes().item( i ).getNodeValue() );
			}

			entry.row = row;
			items.add( entry );
			current = row;

			if ( listener instanceof ListQueryListener )
				( (ListQueryListener)listener ).setRecord( items.size() - 1, row.getAttribute( "ows_UniqueId" ), row.getAttribute( "ows_LinkFilename" ),
						row.getAttribute( "ows_Title" ) );
		}
	}

	public void addItems() throws ClientException
	{
		updateListItems( "New" );
	}

	public void updateItems() throws ClientException
	{
		updateListItems( "Update" );
	}

	public void deleteItems() throws ClientException
	{
		updateListItems( "Delete" );
	}

	/**
	 * This method sends the items buffer as one batch of commands; an item SharePoint
	 * refuses fails the batch with code 909 after the others are read.
	 */

	private void updateListItems( String command ) throws ClientException
	{
		StringBuffer batch = new StringBuffer( "<updates><Batch OnError=\"" + ( PlatformSupport.toBoolean( config( "ContinueOnError" ), false ) ? "Continue" : "Return" ) + "\"" );
		String folder = config( "Subfolder" );

		if ( folder.length() > 0 )
			batch.append( " RootFolder=\"" + XmlUtil.escapeXml( folder ) + "\"" );

		batch.append( ">" );

		for ( int i = 0; i < items.size(); i++ )
		{
			batch.append( "<Method ID=\"" + ( i + 1 ) + "\" Cmd=\"" + command + "\">" );

			for ( int f = 0; f < item( i ).names.size(); f++ )
				batch.append( "<Field Name=\"" + XmlUtil.escapeXml( (String)item( i ).names.elementAt( f ) ) + "\">" + PlatformSupport.valueOrDefault( (String)item( i ).values.elementAt( f ), "" ) + "</Field>" );

			batch.append( "</Method>" );
		}

		Element result = call( "Lists.asmx", "UpdateListItems", element( "listName", list ) + batch + "</Batch></updates>" );
		String error = null;

		for ( Element r : children( result, "Result" ) )
		{
			int i = toInt( r.getAttribute( "ID" ).split( "," )[0] ) - 1;
			Vector rows = children( r, "row" );

			if ( i >= 0 && i < items.size() && rows.size() > 0 )
				item( i ).row = (Element)rows.elementAt( 0 );

			if ( error == null && toInt( text( r, "ErrorCode" ) ) != 0 )
				error = text( r, "ErrorText" );
		}

		if ( error != null )
			throw new ClientException( 909, error );
	}

	/*
	 * List properties and attachments.
	 */

	public void setListProperty( String list, String property, String value ) throws ClientException
	{
		call( "Lists.asmx", "UpdateList", element( "listName", list ) + "<listProperties><List " + property + "=\"" + XmlUtil.escapeXml( value ) + "\"/></listProperties>"
				+ "<newFields/><updateFields/><deleteFields/><listVersion/>" );
	}

	/**
	 * This method creates a list from a template.
	 */

	public void setListInfo( String list, String description, int templateId ) throws ClientException
	{
		call( "Lists.asmx", "AddList", element( "listName", list ) + element( "description", description ) + element( "templateID", "" + templateId ) );
	}

	public void addAttachment( String itemId, String localFile ) throws ClientException
	{
		byte[] content;

		try
		{
			content = Files.readAllBytes( new File( localFile ).toPath() );
		}
		catch ( Exception e )
		{
			throw new ClientException( 151, "Cannot read " + localFile + ": " + e.getMessage() );
		}

		call( "Lists.asmx", "AddAttachment", element( "listName", list ) + element( "listItemID", itemId ) + element( "fileName", new File( localFile ).getName() )
				+ element( "attachment", Base64.getEncoder().encodeToString( content ) ) );
	}

	/**
	 * This method returns the URLs of an item's attachments.
	 */

	public Vector listAttachments( String itemId ) throws ClientException
	{
		Vector urls = new Vector();

		for ( Element a : children( call( "Lists.asmx", "GetAttachmentCollection", element( "listName", list ) + element( "listItemID", itemId ) ), "Attachment" ) )
			urls.add( a.getTextContent() );

		return urls;
	}

	public void deleteAttachment( String itemId, String url ) throws ClientException
	{
		call( "Lists.asmx", "DeleteAttachment", element( "listName", list ) + element( "listItemID", itemId ) + element( "url", url ) );
	}

	/*
	 * Documents of a library.
	 */

	public void setLibrary( String library )
	{
		this.library = library != null ? library : "";
	}

	/**
	 * The local file a document is uploaded from or downloaded to.
	 */

	public void setLocalFile( String localFile )
	{
		this.localFile = localFile != null ? localFile : "";
	}

	/**
	 * This method returns the URL of a document: a full URL as given, else a path in the library.
	 */

	private String fileUrl( String file )
	{
		return file.startsWith( "http://" ) || file.startsWith( "https://" ) ? file : siteUrl + library + "/" + ( file.startsWith( "/" ) ? file.substring( 1 ) : file );
	}

	public void checkOut( String file ) throws ClientException
	{
		call( "Lists.asmx", "CheckOutFile", element( "pageUrl", fileUrl( file ) ) + element( "checkoutToLocal", "false" ) + element( "lastmodified", "" ) );
	}

	/**
	 * This method checks a document in as a minor version with a comment.
	 */

	public void checkIn( String file, String comment ) throws ClientException
	{
		call( "Lists.asmx", "CheckInFile", element( "pageUrl", fileUrl( file ) ) + element( "comment", comment ) + element( "CheckinType", "0" ) );
	}

	public void undoCheckOut( String file ) throws ClientException
	{
		call( "Lists.asmx", "UndoCheckOut", element( "pageUrl", fileUrl( file ) ) );
	}

	/**
	 * This method uploads the local file as a document of the library, with the fields
	 * DocMetaInfo names ("name;value;name;value...").
	 */

	public void uploadFile( String name ) throws ClientException
	{
		StringBuffer fields = new StringBuffer( "<Fields>" );
		String[] meta = config( "DocMetaInfo" ).split( ";" );
		byte[] content;

		for ( int i = 0; i + 1 < meta.length; i += 2 )
			fields.append( "<FieldInformation Type=\"Text\" DisplayName=\"" + XmlUtil.escapeXml( meta[i] ) + "\" InternalName=\"" + XmlUtil.escapeXml( meta[i] )
					+ "\" Value=\"" + XmlUtil.escapeXml( meta[i + 1] ) + "\"/>" );

		try
		{
			content = Files.readAllBytes( new File( localFile ).toPath() );
		}
		catch ( Exception e )
		{
			throw new ClientException( 151, "Cannot read " + localFile + ": " + e.getMessage() );
		}

		copyResults( call( "Copy.asmx", "CopyIntoItems", element( "SourceUrl", "http://null" ) + "<DestinationUrls>" + element( "string", fileUrl( name ) ) + "</DestinationUrls>"
				+ fields + "</Fields>" + element( "Stream", Base64.getEncoder().encodeToString( content ) ) ) );
	}

	/**
	 * This method copies a document of the library to another library, under a new name if given.
	 */

	public void copyFile( String file, String newLibrary, String newName ) throws ClientException
	{
		String target = siteUrl + newLibrary + "/" + ( newName != null && newName.length() > 0 ? newName : file );

		copyResults( call( "Copy.asmx", "CopyIntoItemsLocal", element( "SourceUrl", fileUrl( file ) ) + "<DestinationUrls>" + element( "string", target ) + "</DestinationUrls>" ) );
	}

	private void copyResults( Element body ) throws ClientException
	{
		for ( Element r : children( body, "CopyResult" ) )
		{
			if ( !r.getAttribute( "ErrorCode" ).equals( "Success" ) )
				throw new ClientException( 174, r.getAttribute( "ErrorCode" ) + ": " + r.getAttribute( "ErrorMessage" ) );
		}
	}

	/**
	 * This method saves a document of the library to the local file.
	 */

	public void downloadFile( String file ) throws ClientException
	{
		request( "GET", file );

		try
		{
			Files.write( new File( localFile ).toPath(), getResponseBody() );
		}
		catch ( Exception e )
		{
			throw new ClientException( 151, "Cannot write " + localFile + ": " + e.getMessage() );
		}
	}

	public void deleteFile( String path ) throws ClientException
	{
		request( "DELETE", path );
	}

	/**
	 * This method sends a bodiless HTTP request for a document or folder of the library.
	 */

	private void request( String method, String file ) throws ClientException
	{
		try
		{
			setHttpMethod( method );
			setUrl( fileUrl( file ).replace( " ", "%20" ) );
			runAction( 4 );
		}
		catch ( ProcessException e )
		{
			throw new ClientException( e.getErrorCode(), e.getMessage() );
		}
		finally
		{
			setHttpMethod( "" );
		}
	}

	/**
	 * This method reads the versions of a document, the current one first.
	 */

	public void listFileVersions( String file ) throws ClientException
	{
		versions = children( call( "Versions.asmx", "GetVersions", element( "fileName", fileUrl( file ) ) ), "result" );
	}

	public int getVersionCount() { return versions.size(); }

	private String version( int index, String name ) { return ( (Element)versions.elementAt( index ) ).getAttribute( name ); }

	public String getVersionLabel( int index ) { return version( index, "version" ).replace( "@", "" ); }

	public String getVersionComments( int index ) { return version( index, "comments" ); }

	public String getVersionCreatedBy( int index ) { return version( index, "createdBy" ); }

	public String getVersionDate( int index ) { return version( index, "created" ); }

	public String getVersionUrl( int index ) { return version( index, "url" ); }

	public long getVersionSize( int index ) { return NumberParser.parse( version( index, "size" ) ); }
}
