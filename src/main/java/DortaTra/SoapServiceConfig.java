package DortaTra;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the base of the clients of SharePoint's SOAP web services: the site, the
 * config settings, the SOAP exchange over SoapRequest and the last request and response.
 */

public class SoapServiceConfig extends SoapRequest
{
	protected String namespace = "http://schemas.microsoft.com/sharepoint/soap/";
	protected String siteUrl = "";
	private Hashtable settings = new Hashtable();	// config settings the client keeps
	private String soapRequest = "";
	private String soapResponse = "";
	private String sentHeaders = "";
	private String transferredHeaders = "";

	public SoapServiceConfig()
	{
		super( null, null );
	}

	/**
	 * This method gets ("Name") or sets ("Name=value") a config setting: the last SOAP
	 * request and response and their headers, the transport's settings, or one the client keeps.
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

	/*
	 * The SOAP exchange.
	 */

	/**
	 * This method posts a method of a service ({site}/_vti_bin/service) and returns the Body
	 * element of the answer; a fault becomes a ClientException with SharePoint's error code and text.
	 */

	protected Element call( String service, String method, String parameters ) throws ClientException
	{
		soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + " xmlns=\"" + namespace + "\">" + parameters + "</" + method + "></soap:Body></soap:Envelope>";
		soapResponse = "";
		sentHeaders = "";
		transferredHeaders = "";

		ProcessException failure = null;

		try
		{
			setUrl( siteUrl + "_vti_bin/" + service );
			setContentType( "text/xml; charset=utf-8" );
			setSoapAction( "\"" + namespace + method + "\"" );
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

	protected static String element( String name, String value )
	{
		return "<" + name + ">" + XmlUtil.escapeXml( value != null ? value : "" ) + "</" + name + ">";
	}

	/**
	 * This method returns the descendant elements with a local name (any name when null).
	 */

	protected static Vector<Element> children( Element parent, String name )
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

	protected static String text( Element parent, String name )
	{
		Vector found = children( parent, name );

		return found.size() > 0 ? ( (Node)found.elementAt( 0 ) ).getTextContent() : "";
	}

	/**
	 * This method reads a decimal or a 0x hexadecimal number (SharePoint's error codes); 0 if none.
	 */

	protected static int toInt( String s )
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
