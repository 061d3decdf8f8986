package DortaTra;

import java.io.StringReader;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class collects a WebDAV multistatus answer as it arrives and, at its end,
 * hands each resource and property to the client.
 */

class StateTracker
{
	private DavClient client;
	private StringBuffer buffer = new StringBuffer();

	public StateTracker( DavClient client, Object context )
	{
		this.client = client;
	}

	public void begin()
	{
		buffer.setLength( 0 );
	}

	public void parse( String chunk ) throws ProcessException
	{
		buffer.append( chunk );
	}

	/**
	 * This method parses the collected answer, if any.
	 */

	public void end()
	{
		if ( buffer.length() == 0 )
			return;

		String xml = buffer.toString();

		buffer.setLength( 0 );

		try
		{
			DocumentBuilderFactory factory = XmlUtil.documentBuilderFactory();

			factory.setNamespaceAware( true );

			NodeList responses = factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) ).getElementsByTagNameNS( "DAV:", "response" );

			for ( int i = 0; i < responses.getLength(); i++ )
			{
				Element response = (Element)responses.item( i );
				String href = response.getElementsByTagNameNS( "DAV:", "href" ).item( 0 ).getTextContent().trim();
				Hashtable values = new Hashtable();
				NodeList propstats = response.getElementsByTagNameNS( "DAV:", "propstat" );

				for ( int j = 0; j < propstats.getLength(); j++ )
				{
					Element propstat = (Element)propstats.item( j );
					Node status = propstat.getElementsByTagNameNS( "DAV:", "status" ).item( 0 );
					Node prop = propstat.getElementsByTagNameNS( "DAV:", "prop" ).item( 0 );

					for ( Node child = prop != null ? prop.getFirstChild() : null; child != null; child = child.getNextSibling() )
					{
						if ( !( child instanceof Element ) )
							continue;

						Element first = null;

						for ( Node n = child.getFirstChild(); n != null && first == null; n = n.getNextSibling() )
							first = n instanceof Element ? (Element)n : null;

						String value = first != null ? first.getLocalName() : child.getTextContent().trim();

						if ( status == null || status.getTextContent().indexOf( " 200" ) > 0 )
							values.put( child.getLocalName(), value );

						client.getProperties().add( new DavProperty( child.getNamespaceURI(), child.getLocalName(), 0, status != null ? status.getTextContent() : "", value, href ) );
						client.onPropertyEvent( child.getLocalName(), client.getPropertyCount() - 1, value );
					}
				}

				String type = (String)values.getOrDefault( "resourcetype", "" );

				client.onItemEvent( href, (String)values.getOrDefault( "displayname", "" ), (String)values.getOrDefault( "getcontenttype", "" ),
						(String)values.getOrDefault( "getlastmodified", "" ), type, type.equals( "collection" ) );

				if ( client.collecting )
					client.addResult( (String)values.getOrDefault( "getetag", "" ), type, href, (String)values.getOrDefault( "getlastmodified", "" ),
							(String)values.getOrDefault( "displayname", "" ), (String)values.getOrDefault( "getcontenttype", "" ) );
			}
		}
		catch ( Exception e )
		{
			client.reportError( new ProcessException( e, 151, "Invalid multistatus answer: " + e.getMessage() ) );
		}
	}
}
