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
	private String user = "";
	private String password = "";
	private StringBuffer signInCookies = null;		// the cookies a sign-in collects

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
			if ( name.equals( "sponlinesecuritycookies" ) )
				return signInOnline();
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

	public void setUser( String user )
	{
		super.setUser( user );
		this.user = user != null ? user : "";
	}

	public void setPassword( String password )
	{
		super.setPassword( password );
		this.password = password != null ? password : "";
	}

	/*
	 * SharePoint Online sign-in.
	 */

	/**
	 * This method signs in to SharePoint Online: it asks the security token service (SPOnlineSTS,
	 * else Microsoft's) for a token for the site, and exchanges the token for the FedAuth and rtFa
	 * cookies at the site's sign-in page. It returns those cookies ("FedAuth=...;rtFa=...").
	 */

	private String signInOnline()
	{
		String sts = config( "SPOnlineSTS" ).length() > 0 ? config( "SPOnlineSTS" ) : "https://login.microsoftonline.com/extSTS.srf";
		String root = siteUrl.substring( 0, siteUrl.indexOf( '/', siteUrl.indexOf( "//" ) + 2 ) + 1 );
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
				+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>"
				+ "<a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">" + XmlUtil.escapeXml( sts ) + "</a:To>"
				+ "<o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"><o:UsernameToken>"
				+ element( "o:Username", user ) + element( "o:Password", password ) + "</o:UsernameToken></o:Security></s:Header>"
				+ "<s:Body><t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\"><wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">"
				+ "<a:EndpointReference><a:Address>" + XmlUtil.escapeXml( root ) + "</a:Address></a:EndpointReference></wsp:AppliesTo>"
				+ "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType><t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>"
				+ "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType></t:RequestSecurityToken></s:Body></s:Envelope>";

		settings.put( "sponlinerequest", request );

		ProcessException failure = post( sts, "application/soap+xml; charset=utf-8", request );

		settings.put( "sponlineresponse", getResponse() );

		if ( failure != null && getResponseBody().length == 0 )
			throw failure;

		Element envelope = null;

		try
		{
			DocumentBuilderFactory factory = XmlUtil.documentBuilderFactory();

			factory.setNamespaceAware( true );
			envelope = factory.newDocumentBuilder().parse( new ByteArrayInputStream( getResponseBody() ) ).getDocumentElement();
		}
		catch ( Exception e )
		{
			throw new ProcessException( 101, "Invalid answer of the security token service: " + e.getMessage() );
		}

		String token = text( envelope, "BinarySecurityToken" );

		if ( token.length() == 0 )
			throw new ProcessException( 151, "SharePoint Online sign-in failed: " + ( text( envelope, "Text" ) + " " + text( envelope, "faultstring" ) ).trim() );

		signInCookies = new StringBuffer();
		failure = post( root + "_forms/default.aspx?wa=wsignin1.0", "application/x-www-form-urlencoded", token );

		String cookies = signInCookies.toString();

		signInCookies = null;

		if ( cookies.indexOf( "FedAuth=" ) < 0 )
			throw failure != null ? failure : new ProcessException( 151, "SharePoint Online sign-in failed: the site set no FedAuth cookie." );

		return cookies;
	}

	/**
	 * This method posts a sign-in request and returns its failure, if any: the answer of a
	 * request that failed with an error or a redirect status is read all the same.
	 */

	private ProcessException post( String url, String contentType, String body )
	{
		try
		{
			setUrl( url );
			setContentType( contentType );
			setSoapAction( "" );
			setBody( body );
			send();
		}
		catch ( ProcessException e )
		{
			return e;
		}

		return null;
	}

	public void onSetCookie( String name, String value, String expires, String domain, String path, boolean secure )
	{
		super.onSetCookie( name, value, expires, domain, path, secure );

		if ( signInCookies != null && ( name.equals( "FedAuth" ) || name.equals( "rtFa" ) ) )
			signInCookies.append( signInCookies.length() > 0 ? ";" : "" ).append( name + "=" + value );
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
			DocumentBuilderFactory factory = XmlUtil.documentBuilderFactory();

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
