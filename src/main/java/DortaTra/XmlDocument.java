package DortaTra;

import java.io.StringReader;
import java.io.StringWriter;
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
 * Names without a prefix match elements of any prefix.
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

	public XmlDocument( Object listener, Object lock )
	{
	}

	public void setBuildDom( boolean value )
	{
		buildDom = value;
	}

	public void setCacheContent( boolean value )
	{
		cacheContent = value;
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
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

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
		if ( document == null )
			return null;

		Node node = path.startsWith( "/" ) ? document : current;
		String[] steps = path.split( "/" );

		for ( int i = 0; i < steps.length && node != null; i++ )
		{
			String step = steps[i];

			if ( step.length() == 0 || step.equals( "." ) )
				continue;

			if ( step.equals( ".." ) )
			{
				node = node.getParentNode() instanceof Element ? node.getParentNode() : node;
				continue;
			}

			int bracket = step.indexOf( '[' );
			String name = bracket >= 0 ? step.substring( 0, bracket ) : step;
			int index = bracket >= 0 ? Integer.parseInt( step.substring( bracket + 1, step.indexOf( ']' ) ) ) : 1;
			Node found = null;

			for ( Node child = node.getFirstChild(); child != null && found == null; child = child.getNextSibling() )
			{
				if ( child instanceof Element && ( name.length() == 0 || nameMatches( child.getNodeName(), name ) ) && --index == 0 )
					found = child;
			}

			node = found;
		}

		if ( node == document )
			return document.getDocumentElement();

		return (Element)node;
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
