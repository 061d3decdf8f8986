package DortaTra;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This class parses an XML document into a DOM and moves through it by paths:
 * "/a/b" from the root, "b" from the current element, "[2]" for the second
 * child element, "b[2]" for the second child named b, ".." for the parent.
 * Names without a prefix match elements of any prefix. In JSON mode the text
 * read is JSON, seen as a tree under a root element named json.
 */

public class XmlDocument
{
	public Vector attributes = new Vector();		// attributes of the current element
	private Vector namespaces = new Vector();
	private Document document = null;
	private Element current = null;
	private boolean buildDom = true;
	private boolean cacheContent = true;
	private boolean preserveWhitespace = false;
	private boolean ignoreBadPrefixes = true;
	private boolean outputAll = false;
	private boolean jsonMode = false;
	private boolean relative = false;
	private boolean skipBlanks = false;

	public XmlDocument( Object listener, Object lock )
	{
	}

	/**
	 * This constructor parses the given XML text.
	 */

	public XmlDocument( Object context, String xml ) throws ProcessException
	{
		parse( xml, false );
	}

	public void setBuildDom( boolean value )
	{
		buildDom = value;
	}

	public void setCacheContent( boolean value )
	{
		cacheContent = value;
	}

	public void setSkipBlanks( boolean value )
	{
		skipBlanks = value;
	}

	/**
	 * With resolve on load, namespace prefixes are resolved as the document loads (bad ones fail).
	 */

	public void setResolveOnLoad( boolean value )
	{
		ignoreBadPrefixes = !value;
	}

	/**
	 * This method parses the XML file.
	 */

	public void load( String filename ) throws ProcessException
	{
		try
		{
			parse( new String( java.nio.file.Files.readAllBytes( java.nio.file.Paths.get( filename ) ), "UTF-8" ), skipBlanks );
		}
		catch ( java.io.IOException e )
		{
			throw new ProcessException( e, 101, "Cannot read " + filename + ": " + e.getMessage() );
		}
	}

	/**
	 * This method gets or sets one of the parser's config settings.
	 */

	public String accessProperty( NameValuePair2 nv ) throws ProcessException
	{
		if ( nv.matchesName( "CacheContent" ) )
		{
			if ( nv.isBare() )
				return "" + cacheContent;

			cacheContent = nv.getBooleanValue();
		}
		else if ( nv.matchesName( "PreserveWhitespace" ) )
		{
			if ( nv.isBare() )
				return "" + preserveWhitespace;

			preserveWhitespace = nv.getBooleanValue();
		}
		else
		{
			if ( nv.isBare() )
				return "" + ignoreBadPrefixes;

			ignoreBadPrefixes = nv.getBooleanValue();
		}

		return "";
	}

	/**
	 * This method drops the document and the namespaces.
	 */

	public void reset()
	{
		clear();
		namespaces.clear();
	}

	public void clear()
	{
		document = null;
		current = null;
		attributes = new Vector();
	}

	public Vector getNamespaces()
	{
		return namespaces;
	}

	public int getNamespaceCount()
	{
		return namespaces.size();
	}

	public DavNamespace getNamespace( int index )
	{
		return (DavNamespace)namespaces.elementAt( index );
	}

	/**
	 * This method parses the text; with skipBlanks, blank text nodes are dropped.
	 */

	public void parse( String text, boolean skipBlanks ) throws ProcessException
	{
		clear();

		try
		{
			if ( jsonMode )
			{
				parseJson( text );

				return;
			}

			DocumentBuilderFactory factory = XmlUtil.documentBuilderFactory();

			factory.setNamespaceAware( !ignoreBadPrefixes );
			factory.setIgnoringComments( true );

			Document parsed = factory.newDocumentBuilder().parse( new InputSource( new StringReader( text ) ) );

			if ( skipBlanks )
				dropBlanks( parsed.getDocumentElement() );

			if ( buildDom )
			{
				document = parsed;
				select( document.getDocumentElement() );
			}
		}
		catch ( Exception e )
		{
			throw new ProcessException( e, 101, "Invalid XML: " + e.getMessage() );
		}
	}

	private static void dropBlanks( Node node )
	{
		for ( Node child = node.getFirstChild(); child != null; )
		{
			Node next = child.getNextSibling();

			if ( child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0 )
				node.removeChild( child );
			else if ( child.getNodeType() == Node.ELEMENT_NODE )
				dropBlanks( child );

			child = next;
		}
	}

	private void select( Element element )
	{
		current = element;
		attributes = new Vector();

		NamedNodeMap map = element.getAttributes();

		for ( int i = 0; i < map.getLength(); i++ )
			attributes.add( new XmlAttribute( map.item( i ).getNodeName(), map.item( i ).getNodeValue() ) );
	}

	/**
	 * This method returns the element a path leads to, or null.
	 */

	private Element resolve( String path )
	{
		Vector found = selectAll( path );

		return found.size() > 0 ? (Element)found.elementAt( 0 ) : null;
	}

	/**
	 * This method returns every element a path leads to. In JSON mode indexes count from 0.
	 */

	private Vector selectAll( String path )
	{
		Vector nodes = new Vector();

		if ( document == null )
			return nodes;

		nodes.add( !path.startsWith( "/" ) ? current : relative && current.getParentNode() != null ? current.getParentNode() : document );

		String[] steps = path.split( "/" );

		for ( int i = 0; i < steps.length; i++ )
		{
			String step = steps[i];
			Vector next = new Vector();

			if ( step.length() == 0 || step.equals( "." ) )
				continue;

			for ( int k = 0; k < nodes.size(); k++ )
			{
				Node node = (Node)nodes.elementAt( k );

				if ( step.equals( ".." ) )
				{
					next.add( node.getParentNode() instanceof Element ? node.getParentNode() : node );
					continue;
				}

				int bracket = step.indexOf( '[' );
				String name = bracket >= 0 ? step.substring( 0, bracket ) : step;
				int index = bracket >= 0 ? Integer.parseInt( step.substring( bracket + 1, step.indexOf( ']' ) ) ) + ( jsonMode ? 1 : 0 ) : 0;

				for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
				{
					if ( child instanceof Element && ( name.length() == 0 || nameMatches( child.getNodeName(), name ) ) && ( index == 0 || --index == 0 ) )
						next.add( child );
				}
			}

			nodes = next;
		}

		for ( int k = 0; k < nodes.size(); k++ )
		{
			if ( nodes.elementAt( k ) == document )
				nodes.setElementAt( document.getDocumentElement(), k );
		}

		return nodes;
	}

	/**
	 * This method returns the element at the path, or null.
	 */

	public XPathNode selectNode( String path )
	{
		Element element = resolve( path );

		return element != null ? new XPathNode( element ) : null;
	}

	/**
	 * This method returns, for each element at the path, its attributes and the texts and
	 * attributes of its descendants, keyed by their lowercase names joined with "_"
	 * (a child's attribute: child_attribute). Empty texts are left out unless DefaultOutputAll is set.
	 */

	public Vector selectNodes( String path )
	{
		Vector found = selectAll( path );
		Vector rows = new Vector();

		for ( int i = 0; i < found.size(); i++ )
		{
			Hashtable row = new Hashtable();

			flatten( (Element)found.elementAt( i ), "", row );
			rows.add( row );
		}

		return rows;
	}

	private void flatten( Element element, String prefix, Hashtable row )
	{
		NamedNodeMap map = element.getAttributes();

		for ( int i = 0; i < map.getLength(); i++ )
			row.put( prefix + map.item( i ).getNodeName().toLowerCase(), map.item( i ).getNodeValue() );

		for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( child instanceof Element )
			{
				String key = prefix + child.getNodeName().toLowerCase();
				String text = new XPathNode( (Element)child ).childCount() == 0 ? child.getTextContent() : "";

				if ( outputAll || text.length() > 0 )
					row.put( key, text );

				flatten( (Element)child, key + "_", row );
			}
		}
	}

	public void setOptions( String options )
	{
		NameValuePair2 option = new NameValuePair2( options );

		if ( option.matchesName( "DefaultOutputAll" ) )
			outputAll = option.getBooleanValue();
		else
			throw new ProcessException( 202, "Unknown option \"" + option.getName() + "\"." );
	}

	public void setJsonMode( boolean value )
	{
		jsonMode = value;
	}

	/**
	 * With relative set, a path from the root starts at the current element.
	 */

	public void setRelative( boolean value )
	{
		relative = value;
	}

	/**
	 * This method reads JSON text as a tree under a json element: members are
	 * elements named by their keys, array items are item elements, and values
	 * keep their JSON text.
	 */

	private void parseJson( String text ) throws Exception
	{
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

		Element root = document.createElement( "json" );

		document.appendChild( root );

		int end = readJson( text, skipSpace( text, 0 ), root );

		if ( skipSpace( text, end ) < text.length() )
			throw new Exception( "Text after the JSON value at " + end + "." );

		select( root );
	}

	private static int skipSpace( String text, int i )
	{
		while ( i < text.length() && Character.isWhitespace( text.charAt( i ) ) )
			i++;

		return i;
	}

	private int readJson( String text, int i, Element into ) throws Exception
	{
		char c = text.charAt( i );

		if ( c == '{' || c == '[' )
		{
			into.setUserData( "json", c == '[' ? "[]" : "{}", null );
			i = skipSpace( text, i + 1 );

			while ( text.charAt( i ) != ( c == '{' ? '}' : ']' ) )
			{
				String name = "item";

				if ( c == '{' )
				{
					int close = readJson( text, i, into );

					name = into.getLastChild().getNodeValue();
					into.removeChild( into.getLastChild() );
					name = name.substring( 1, close - i - 1 ).replaceAll( "[^A-Za-z0-9_.-]", "_" );
					name = name.matches( "[A-Za-z_].*" ) ? name : "_" + name;
					i = skipSpace( text, close );

					if ( text.charAt( i ) != ':' )
						throw new Exception( "Expected : at " + i + "." );

					i = skipSpace( text, i + 1 );
				}

				Element child = document.createElement( name );

				into.appendChild( child );
				i = skipSpace( text, readJson( text, i, child ) );

				if ( text.charAt( i ) == ',' )
					i = skipSpace( text, i + 1 );
			}

			return i + 1;
		}

		int end = i + 1;

		if ( c == '"' )
		{
			while ( text.charAt( end ) != '"' )
				end += text.charAt( end ) == '\\' ? 2 : 1;

			end++;
		}
		else
		{
			while ( end < text.length() && ",}] \t\r\n".indexOf( text.charAt( end ) ) < 0 )
				end++;
		}

		into.appendChild( document.createTextNode( text.substring( i, end ) ) );

		return end;
	}

	private static String toJson( Element element )
	{
		Object kind = element.getUserData( "json" );

		if ( kind == null )
			return element.getTextContent();

		StringBuffer out = new StringBuffer( kind.equals( "[]" ) ? "[" : "{" );

		for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( out.length() > 1 )
				out.append( ',' );

			if ( kind.equals( "{}" ) )
				out.append( '"' ).append( child.getNodeName() ).append( "\":" );

			out.append( toJson( (Element)child ) );
		}

		return out.append( kind.equals( "[]" ) ? "]" : "}" ).toString();
	}

	private static boolean nameMatches( String qualified, String name )
	{
		return qualified.equals( name ) || ( name.indexOf( ':' ) < 0 && qualified.endsWith( ":" + name ) );
	}

	public boolean hasPath( String path )
	{
		return resolve( path ) != null;
	}

	/**
	 * This method makes the element at the path the current element.
	 */

	public void setPath( String path ) throws ProcessException
	{
		Element element = resolve( path );

		if ( element == null )
			throw new ProcessException( 102, "XPath does not exist: " + path + "." );

		select( element );
	}

	/**
	 * This method returns the text of the element at the path, or "".
	 */

	public String getValue( String path )
	{
		Element element = resolve( path );

		return element != null ? element.getTextContent() : "";
	}

	public String getValue()
	{
		return current != null ? current.getTextContent() : "";
	}

	/**
	 * This method returns the content of the current element: its text,
	 * or its markup when it has child elements.
	 */

	public String getText()
	{
		if ( current == null )
			return "";

		boolean markup = false;

		for ( Node child = current.getFirstChild(); child != null; child = child.getNextSibling() )
			markup |= child instanceof Element;

		String text = current.getTextContent();

		if ( markup )
		{
			String tree = serialize( current );
			text = tree.endsWith( "/>" ) ? "" : tree.substring( tree.indexOf( '>' ) + 1, tree.lastIndexOf( "</" ) );
		}

		return preserveWhitespace ? text : text.trim();
	}

	/**
	 * This method returns the child elements of the current element as names and texts.
	 */

	public Vector getChildren()
	{
		Vector children = new Vector();

		for ( Node child = current != null ? current.getFirstChild() : null; child != null; child = child.getNextSibling() )
		{
			if ( child instanceof Element )
				children.add( new XmlAttribute( child.getNodeName(), child.getTextContent() ) );
		}

		return children;
	}

	public String getElementName()
	{
		if ( current == null )
			return "";

		String name = current.getNodeName();

		return name.substring( name.indexOf( ':' ) + 1 );
	}

	public String getPrefix()
	{
		String name = current != null ? current.getNodeName() : "";

		return name.indexOf( ':' ) > 0 ? name.substring( 0, name.indexOf( ':' ) ) : "";
	}

	/**
	 * This method returns the type of the current element, from its xsi:type attribute.
	 */

	public String getNodeType()
	{
		for ( int i = 0; i < attributes.size(); i++ )
		{
			XmlAttribute attribute = (XmlAttribute)attributes.elementAt( i );

			if ( nameMatches( attribute.getName(), "type" ) )
				return attribute.getValue();
		}

		return "";
	}

	public String getAttributeText()
	{
		StringBuffer text = new StringBuffer();

		for ( int i = 0; i < attributes.size(); i++ )
		{
			XmlAttribute attribute = (XmlAttribute)attributes.elementAt( i );

			text.append( i > 0 ? " " : "" ).append( attribute.getName() ).append( "=\"" ).append( attribute.getValue() ).append( '"' );
		}

		return text.toString();
	}

	/**
	 * This method returns the markup of the current element, when content is cached.
	 */

	public String getXSubTree()
	{
		if ( jsonMode && current != null )
			return toJson( current );

		return cacheContent && current != null ? serialize( current ) : "";
	}

	private static String serialize( Node node )
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			StringWriter out = new StringWriter();

			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
			transformer.transform( new DOMSource( node ), new StreamResult( out ) );

			return out.toString();
		}
		catch ( Exception e )
		{
			throw new ProcessException( e, 101, "Cannot write XML: " + e.getMessage() );
		}
	}
}
