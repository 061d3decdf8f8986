package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the client of SharePoint's Lists web service ({site}/_vti_bin/Lists.asmx):
 * the lists of a site, their fields, items and attachments. Lists and fields are reported
 * to a ProviderCallback listener, items to a ListQueryListener.
 */

public class ProviderConfigClient extends SoapRequest
{
	private static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";
	private Object listener = null;
	private String siteUrl = "";
	private String list = "";
	private String query = "";
	private Hashtable settings = new Hashtable();	// config settings the client keeps
	private String soapRequest = "";
	private String soapResponse = "";
	private String sentHeaders = "";
	private String transferredHeaders = "";
	private Vector fields = new Vector();			// Field elements of the last GetList
	private Vector items = new Vector();			// the items buffer
	private Element current = null;					// the element of the event being reported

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

		if ( nv.isBare() )
		{
			if ( name.equals( "soaprequest" ) )
				return soapRequest;
			if ( name.equals( "soapresponse" ) )
				return soapResponse;
			if ( name.equals( "sentheaders" ) )
				return sentHeaders;
			if ( name.equals( "transferredheaders" ) )
				return transferredHeaders;
			if ( name.startsWith( "listfields." ) )
				return fieldProperty( nv.getIndex(), nv.getName().substring( 11 ) );
		}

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
		Element result = call( "GetListCollection", "" );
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
		Element result = call( "GetList", element( "listName", list ) );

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

		Element result = call( "GetListItems", body.toString() );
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

		Element result = call( "UpdateListItems", element( "listName", list ) + batch + "</Batch></updates>" );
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
		call( "UpdateList", element( "listName", list ) + "<listProperties><List " + property + "=\"" + XmlUtil.escapeXml( value ) + "\"/></listProperties>"
				+ "<newFields/><updateFields/><deleteFields/><listVersion/>" );
	}

	/**
	 * This method creates a list from a template.
	 */

	public void setListInfo( String list, String description, int templateId ) throws ClientException
	{
		call( "AddList", element( "listName", list ) + element( "description", description ) + element( "templateID", "" + templateId ) );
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

		call( "AddAttachment", element( "listName", list ) + element( "listItemID", itemId ) + element( "fileName", new File( localFile ).getName() )
				+ element( "attachment", Base64.getEncoder().encodeToString( content ) ) );
	}

	/**
	 * This method returns the URLs of an item's attachments.
	 */

	public Vector listAttachments( String itemId ) throws ClientException
	{
		Vector urls = new Vector();

		for ( Element a : children( call( "GetAttachmentCollection", element( "listName", list ) + element( "listItemID", itemId ) ), "Attachment" ) )
			urls.add( a.getTextContent() );

		return urls;
	}

	public void deleteAttachment( String itemId, String url ) throws ClientException
	{
		call( "DeleteAttachment", element( "listName", list ) + element( "listItemID", itemId ) + element( "url", url ) );
	}

	/*
	 * The SOAP exchange.
	 */

	/**
	 * This method posts a Lists.asmx method and returns the Body element of the answer;
	 * a fault becomes a ClientException with SharePoint's error code and text.
	 */

	private Element call( String method, String parameters ) throws ClientException
	{
		soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + " xmlns=\"" + NS + "\">" + parameters + "</" + method + "></soap:Body></soap:Envelope>";
		soapResponse = "";
		sentHeaders = "";
		transferredHeaders = "";
		current = null;

		ProcessException failure = null;

		try
		{
			setUrl( siteUrl + "_vti_bin/Lists.asmx" );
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

		Element body = null;

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			factory.setNamespaceAware( true );
			body = (Element)factory.newDocumentBuilder().parse( new ByteArrayInputStream( getResponseBody() ) ).getDocumentElement()
					.getElementsByTagNameNS( "*", "Body" ).item( 0 );
		}
		catch ( Exception e )
		{
			if ( failure == null )
				throw new ClientException( 101, "Invalid SOAP response: " + e.getMessage() );
		}

		if ( failure == null && body != null )
			return body;

		Vector fault = body != null ? children( body, "Fault" ) : new Vector();

		if ( fault.size() == 0 )
			throw new ClientException( failure != null ? failure.getErrorCode() : 101, failure != null ? failure.getMessage() : "No SOAP body." );

		Element f = (Element)fault.elementAt( 0 );
		String message = text( f, "errorstring" ).length() > 0 ? text( f, "errorstring" ) : text( f, "faultstring" );

		throw new ClientException( text( f, "errorcode" ).length() > 0 ? toInt( text( f, "errorcode" ) ) : 173, message.trim() );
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

	/*
	 * Helpers.
	 */

	private static String element( String name, String value )
	{
		return "<" + name + ">" + XmlUtil.escapeXml( value != null ? value : "" ) + "</" + name + ">";
	}

	/**
	 * This method returns the descendant elements with a local name (any name when null).
	 */

	private static Vector<Element> children( Element parent, String name )
	{
		Vector<Element> found = new Vector<Element>();
		NodeList nodes = parent.getElementsByTagNameNS( "*", name != null ? name : "*" );

		for ( int i = 0; i < nodes.getLength(); i++ )
		{
			if ( name != null || nodes.item( i ).getParentNode() == parent )
				found.add( (Element)nodes.item( i ) );
		}

		return found;
	}

	private static String text( Element parent, String name )
	{
		Vector found = children( parent, name );

		return found.size() > 0 ? ( (Node)found.elementAt( 0 ) ).getTextContent() : "";
	}

	/**
	 * This method reads a decimal or a 0x hexadecimal number (SharePoint's error codes); 0 if none.
	 */

	private static int toInt( String s )
	{
		try
		{
			return (int)Long.decode( s.trim() ).longValue();
		}
		catch ( Exception e )
		{
			return 0;
		}
	}
}
