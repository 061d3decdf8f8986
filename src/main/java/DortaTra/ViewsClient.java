package DortaTra;

import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is the client of SharePoint's Views web service ({site}/_vti_bin/Views.asmx):
 * the views of a list. The view collection is reported to a ServiceHandler listener; one view
 * is read, added or changed in the client's own fields.
 */

public class ViewsClient extends SoapServiceConfig
{
	private Object listener = null;
	private String list = "";
	private String viewId = "";
	private String name = "";
	private String fields = "";
	private String query = "";
	private String type = "";
	private boolean defaultView = false;

	public ViewsClient()
	{
	}

	public ViewsClient( Object listener )
	{
		this.listener = listener;
	}

	public void setList( String list ) { this.list = list != null ? list : ""; }

	public String getList() { return list; }

	public void setViewId( String viewId ) { this.viewId = viewId != null ? viewId : ""; }

	public String getViewId() { return viewId; }

	public void setName( String name ) { this.name = name != null ? name : ""; }

	public String getName() { return name; }

	/**
	 * The fields the view shows, as a comma separated list of internal names.
	 */

	public void setFields( String fields ) { this.fields = fields != null ? fields : ""; }

	public String getFields() { return fields; }

	/**
	 * The CAML of the view's query (the content of its Query element).
	 */

	public void setQuery( String query ) { this.query = query != null ? query : ""; }

	public String getQuery() { return query; }

	public void setType( String type ) { this.type = type != null ? type.toUpperCase() : ""; }

	public String getType() { return type; }

	public void setDefaultView( boolean defaultView ) { this.defaultView = defaultView; }

	public boolean isDefaultView() { return defaultView; }

	/**
	 * This method reports each view of the list to the listener.
	 */

	public void loadViews() throws ClientException
	{
		for ( Element v : children( call( "Views.asmx", "GetViewCollection", element( "listName", list ) ), "View" ) )
		{
			if ( listener instanceof ServiceHandler )
				( (ServiceHandler)listener ).addView( v.getAttribute( "Name" ), v.getAttribute( "DisplayName" ), "", "",
						v.getAttribute( "DefaultView" ).equalsIgnoreCase( "TRUE" ), v.getAttribute( "Type" ) );
		}
	}

	/**
	 * This method reads the view with the client's view id.
	 */

	public void loadView() throws ClientException
	{
		read( call( "Views.asmx", "GetView", element( "listName", list ) + element( "viewName", viewId ) ) );
	}

	public void addView() throws ClientException
	{
		read( call( "Views.asmx", "AddView", element( "listName", list ) + element( "viewName", name ) + viewFields() + "<query><Query>" + query + "</Query></query>"
				+ element( "type", type ) + element( "makeViewDefault", defaultView ? "true" : "false" ) ) );
	}

	/**
	 * This method changes the view with the client's view id: its name and type when set, its
	 * query and fields when set, and makes it the default view when asked.
	 */

	public void updateView() throws ClientException
	{
		String properties = ( name.length() > 0 ? " DisplayName=\"" + XmlUtil.escapeXml( name ) + "\"" : "" ) + ( type.length() > 0 ? " Type=\"" + type + "\"" : "" )
				+ ( defaultView ? " DefaultView=\"TRUE\"" : "" );

		read( call( "Views.asmx", "UpdateView", element( "listName", list ) + element( "viewName", viewId ) + "<viewProperties><View" + properties + "/></viewProperties>"
				+ ( query.length() > 0 ? "<query><Query>" + query + "</Query></query>" : "" ) + ( fields.length() > 0 ? viewFields() : "" ) ) );
	}

	public void deleteView() throws ClientException
	{
		call( "Views.asmx", "DeleteView", element( "listName", list ) + element( "viewName", viewId ) );
	}

	private String viewFields()
	{
		StringBuffer out = new StringBuffer( "<viewFields><ViewFields>" );

		for ( String f : fields.split( "," ) )
			out.append( f.trim().length() > 0 ? "<FieldRef Name=\"" + XmlUtil.escapeXml( f.trim() ) + "\"/>" : "" );

		return out.append( "</ViewFields></viewFields>" ).toString();
	}

	/**
	 * This method takes the view SharePoint answered into the client's fields.
	 */

	private void read( Element body ) throws ClientException
	{
		Element view = children( body, "View" ).firstElement();
		StringBuffer names = new StringBuffer();

		viewId = view.getAttribute( "Name" );
		name = view.getAttribute( "DisplayName" );
		type = view.getAttribute( "Type" );
		defaultView = view.getAttribute( "DefaultView" ).equalsIgnoreCase( "TRUE" );

		for ( Element f : children( view, "FieldRef" ) )
		{
			if ( f.getParentNode().getLocalName().equals( "ViewFields" ) )
				names.append( names.length() > 0 ? "," : "" ).append( f.getAttribute( "Name" ) );
		}

		fields = names.toString();
		query = "";

		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();

			t.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );

			for ( Element q : children( view, "Query" ) )
			{
				for ( Node n = q.getFirstChild(); n != null; n = n.getNextSibling() )
				{
					StringWriter w = new StringWriter();

					t.transform( new DOMSource( n ), new StreamResult( w ) );
					query += w.toString().replaceAll( " xmlns(:\\w+)?=\"[^\"]*\"", "" );
				}
			}
		}
		catch ( Exception e )
		{
			throw new ClientException( 101, "Invalid view query: " + e.getMessage() );
		}
	}
}
