package DortaTra;

import java.util.Vector;

/**
 * This class builds SOAP requests and parses SOAP responses.
 */
 
public class SoapRequest extends HttpClientBase
{
	/**
	 * Nonzero is the code of the running operation; read and written only under lock in
	 * runOperation.
	 */
	private int state = 0;							// 0 means no operation is running
	/**
	 * 0 escapes parameter values, 1 writes values raw but escapes attribute text, other values
	 * write both raw; also selects the getBodyContent form.
	 */
	private int soapVersion = 2;
	private String encodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";
	private String header = "";
	private String methodName = "";
	private String methodUri = "";
	private String soapAction = "";
	/**
	 * Chooses envelope namespace, content type, fault paths, and whether a SOAPAction header is
	 * sent.
	 */
	private int envelopeVersion = 0;				// 0 is SOAP 1.1, 1 is SOAP 1.2
	/**
	 * Holds EncodedTextValue entries or null slots; before a call these are request parameters,
	 * after parseEnvelope they are the response values.
	 */
	private Vector parameters = new Vector();
	private String methodPrefix = "m";
	private String encodingStyleAttr = "encodingStyle";
	private String methodAttributes = "";
	private XmlDocument xmlParser = null;
	private HttpEventListener listener = null;
	/**
	 * When false, invoke leaves the response unparsed; parse() can still be run later.
	 */
	protected boolean parseResponseFlag = true;

	/**
	 * This constructor creates a SOAP client object.
	 */

	public SoapRequest( Object eventListener )
	{
		this( eventListener, null );
	}

	public SoapRequest(Object eventListener, Object listener )
	{
		super( eventListener, listener );

		// If both arguments implement HttpEventListener, the first one receives the events.
		if ( eventListener instanceof HttpEventListener )
			this.listener = (HttpEventListener)eventListener;
		else if ( listener instanceof HttpEventListener )
			this.listener = (HttpEventListener)listener;

		setCharsetMode( 0 );
		// The parser gets the second argument as its listener, even when the first one was chosen
		// above.
		xmlParser = new XmlDocument( null, listener );

		// A ProcessException from this setup is swallowed, so construction does not fail on it.
		try
		{
			xmlParser.setBuildDom( true );
			xmlParser.setCacheContent( true );
			setParameterCount( 0 );
		}
		catch ( ProcessException e )
		{
		}

		setFollowRedirects( false );
	}

	/**
	 * This method resets the XML parser and then the base client.
	 */

	@Override
	public void reset( boolean authCredentials )
	{
		// xmlParser is null until the constructor body assigns it, so a call made during base
		// construction must skip it.
		if ( xmlParser != null )
			xmlParser.reset();

		super.reset( authCredentials );
	}

	/**
	 * This method returns the current request packet.
	 * 
	 * @return The current request packet.
	 */

	public String getRequestPacket()
	{
		return UrlUtil.toText(getPostData());
	}

	/**
	 * This method is called when a property is fetched or set.
	 * 
	 * @param property The property request.
	 * @return The property value.
	 */

	@Override
	protected String processProperty( NameValuePair2 property ) throws ProcessException
	{
		// These properties belong to the parser and are passed to it unchanged.
		if ( property.matchesName( "IgnoreBadAttributePrefixes" ) ||
				property.matchesName( "IgnoreBadElementPrefixes" )      ||
				property.matchesName( "CacheContent" ) ||
				property.matchesName( "PreserveWhitespace" ) )
			return xmlParser.accessProperty( property );

		// In this chain a bare property is read; otherwise the value is stored and "" is returned.
		// XSubTree and RequestPacket are handled here only when bare; otherwise they go to the
		// base class.
		if ( property.matchesName( "MethodNamespacePrefix" ) )
		{
			if ( property.isBare() )
				return methodPrefix;

			methodPrefix = property.getValue();
		}
		else
			if ( property.matchesName( "EncodingStyleNamespacePrefix" ) )
			{
				if ( property.isBare() )
					return encodingStyleAttr;

				encodingStyleAttr = property.getValue();
			}
			else
				if ( property.matchesName( "XSubTree" ) && property.isBare() )
					return getXmlPath();
				else
					if ( property.matchesName( "RequestPacket" ) && property.isBare() )
						return getRequestPacket();
					else
						if ( property.matchesName( "MethodAttributes" ) )
						{
							if ( property.isBare() )
								return methodAttributes;

							methodAttributes = property.getValue();
						}
						else
							if ( property.matchesName( "ParseResponse" ) )
							{
								if ( property.isBare() )
									return ( "" + parseResponseFlag );

								parseResponseFlag = property.getBooleanValue();
							}
							else
								return super.processProperty( property );

		return "";
	}

	/**
	 * This method starts an operation to build the
	 * request packet from the current property settings.
	 */

	public void prepare() throws ProcessException
	{
		runAction( 3 );
	}

	/**
	 * This method starts an operation to parse the
	 * response packet.
	 */

	public void parse() throws ProcessException
	{
		runAction( 5 );
	}

	/**
	 * This method cancels the current operation.
	 */

	@Override
	public void cancel() throws ProcessException
	{
		runAction( 0 );
	}

	/**
	 * This method starts an operation to send
	 * the HTTP request.
	 */

	public void send() throws ProcessException
	{
		runAction( 4 );
	}

	/**
	 * This method starts an operation to receive
	 * the response to an HTTP request.
	 */

	public void receive() throws ProcessException
	{
		runAction( 2 );
	}

	/**
	 * This method starts an operation to build the
	 * request packet, invoke the method call and parse the returned
	 * packet.
	 */

	public void invoke() throws ProcessException
	{
		runAction( 1 );
	}

	/**
	 * This method gets the value of the named parameter.
	 * 
	 * @param name Name of parameter to get.
	 * @return The value of the named parameter.
	 */

	public String getParameter( String name ) throws ProcessException
	{
		// Case-sensitive search; the first parameter with this label wins.
		EncodedTextValue param = null;

		for ( int i = 0; i < parameters.size(); i++ )
		{
			param = (EncodedTextValue)parameters.elementAt( i );

			if ( param.getLabel().equals( name ) )
				return param.getText();
		}

		throw new ProcessException( 174, "The requested parameter was not found." );
	}

	/**
	 * This method adds a namespace definition with the given
	 * prefix and namespace.
	 * 
	 * @param prefix Namespace prefix to use.
	 * @param namespace Namespace to define.
	 */

	public void addNamespace( String prefix, String namespace ) throws ProcessException
	{
		// Namespaces kept in the parser are written on the request envelope, and one with the
		// envelope URI supplies the envelope prefix.
		xmlParser.getNamespaces().add( new DavNamespace( namespace, prefix ) );
	}

	/**
	 * This method adds a parameter with the given name and value
	 * to the SOAP call.
	 * 	 	<p><b>XML Output:</b></p>
	 *		<pre>
	 *		&lt;<i>name</i>&gt;<i>value</i>&lt;/<i>name</i>&gt;.</pre>
	 * 
	 * @param name Name of parameter to add.
	 * @param value Value of parameter to add.
	 */

	public void addParameter( String name, String value ) throws ProcessException
	{
		// Duplicate names are allowed; each becomes its own element, in insertion order.
		parameters.add( new EncodedTextValue( name, value ) );
	}

	/**
	 * This method returns the current SOAPAction value. The
	 * SOAPAction specifies which method handler on the remote
	 * server should be used.
	 * 
	 * @return The current SOAPAction value.
	 */

	public String getSoapAction()
	{
		return soapAction;
	}

	/**
	 * This method sets the current SOAPAction value. The
	 * SOAPAction specifies which method handler on the remote
	 * server should be used.
	 * 
	 * @param soapAction New SOAPAction value string.
	 */

	public void setSoapAction( String soapAction ) throws ProcessException
	{
		this.soapAction = ( soapAction != null ) ? soapAction : "";
	}

	/**
	 * This method returns the current method name.
	 * 
	 * @return The current MethodName value.
	 */

	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * This method sets the current method name.
	 * 
	 * @param methodName New MethodName value string.
	 */

	public void setMethodName( String methodName ) throws ProcessException
	{
		this.methodName = ( methodName != null ) ? methodName : "";

		// Rebuilds soapAction, e.g. URI "urn:calc" and name "Add" give "urn:calc#Add". This
		// overwrites setSoapAction, so set the action after the method. When both are empty,
		// soapAction is kept.
		if ( ( methodUri.length() > 0 ) || ( this.methodName.length() > 0 ) )
			soapAction = methodUri + "#" + this.methodName;
	}

	/**
	 * This method gets the method URI.
	 * 
	 * @return The current MethodURI value.
	 */

	public String getMethodUri()
	{
		return methodUri;
	}

	/**
	 * This method sets the method URI.
	 * 
	 * @param value New MethodURI value to use.
	 */

	public void setMethodUri( String value ) throws ProcessException
	{
		methodUri = ( value != null ) ? value : "";

		// Same derivation as setMethodName; only one of the two parts may be set so far, e.g.
		// "urn:calc#".
		if ( ( methodUri.length() > 0 ) || ( methodName.length() > 0 ) )
			soapAction = methodUri + "#" + methodName;
	}

	/**
	 * This method returns the SOAP envelope version:
	 * 0 for SOAP 1.1, 1 for SOAP 1.2.
	 * 
	 * @return The current envelope version.
	 */

	public int getEnvelopeVersion()
	{
		return envelopeVersion;
	}

	/**
	 * This method retrieves the current subtree of the parsed XML as a string.
	 * 
	 * @return Value of the XML subtree.
	 */

	public String getXmlPath()
	{
		return xmlParser.getXSubTree();
	}

	/**
	 * This method returns the defined namespace list.
	 * A DavNamespace object is returned for each namespace.
	 * 
	 * @return The array of defined namespaces.
	 */

	public Vector getNamespaces()
	{
		return xmlParser.getNamespaces();
	}

	/**
	 * This method returns the current list of parameters.
	 * A SoapParam object is returned for each parameter.
	 * 
	 * @return The array of parameters.
	 */

	public Vector getParameters()
	{
		return parameters;
	}

	/**
	 * This method sets the number of parameters for the current
	 * SOAP call.
	 * 
	 * @param numberOfParams Number of parameters. Must not be negative.
	 */

	private void setParameterCount( int numberOfParams ) throws ProcessException
	{
		if ( numberOfParams < 0 )
			throw new ProcessException( 202, "SOAPParamCount must be greater than or equal to 0." );

		// Size 0 drops all parameters; a larger size pads with null slots, which buildRequest
		// skips.
		parameters.setSize( numberOfParams );
	}

	/**
	 * This method returns a value from the parsed XML content.
	 * 
	 * @param path Path for the value to retrieve.
	 * @return Value of the specified XML path.
	 */

	public String getXmlValue( String path )
	{
		return xmlParser.getValue( path );
	}

	/**
	 * This method checks a parsed XML path to see if it exists.
	 * 
	 * @param path Path to test for validity.
	 * @return True if the path is defined in this object.
	 */

	public boolean hasXmlPath( String path )
	{
		return xmlParser.hasPath( path );
	}

	/**
	 * This method retrieves the first parameter value.
	 * 
	 * @return The value from the first parameter.
	 */

	public String getFirstParameterValue()
	{
		if ( parameters.size() == 0 )
			return "";

		EncodedTextValue param = (EncodedTextValue)parameters.elementAt( 0 );

		return ( param != null ) ? param.getText() : "";
	}

	/**
	 * This method returns the default namespace used for encoding.
	 * 
	 * @return The default encoding namespace.
	 */

	public String getEncodingNamespace()
	{
		return encodingNamespace;
	}

	/**
	 * This method sets the default namespace used for encoding.
	 * 
	 * @param value New encoding namespace to use.
	 */

	public void setEncodingNamespace( String value ) throws ProcessException
	{
		encodingNamespace = ( value != null ) ? value : "";
	}

	/**
	 * This method gets the current header.
	 * 
	 * @return The current Header value.
	 */

	public String getHeader()
	{
		return header;
	}

	/**
	 * This method sets the current header.
	 * 
	 * @param value New header to use.
	 */

	public void setHeader( String value ) throws ProcessException
	{
		header = value != null ? value : "";
	}

	/**
	 * This method gets the XML of the last response received,
	 * or the request packet when there is no response.
	 * 
	 * @return The last response received.
	 */

	public String getResponseXml()
	{
		byte[] response = getResponseBody();

		// With no response, the request packet is returned, so parse() can read a packet given
		// through setBody.
		if ( response.length == 0 )
			response = getPostData();

		return UrlUtil.toText(response);
	}

	/**
	 * This method sets the body contents of the request.
	 * 
	 * @param value New body contents to use.
	 */

	public void setBody( String value ) throws ProcessException
	{
		// null clears the body to emptyData.
		setPostData( ( value != null ) ? UrlUtil.toBytes(value) : emptyData );
	}

	/**
	 * This method gets how parameter values are written to the request.
	 * 
	 * @return The current version value.
	 */

	public int getVersion()
	{
		return soapVersion;
	}

	/**
	 * This method sets how parameter values are written to the request:
	 * 0 escapes values, 1 escapes attributes, other values write
	 * both as given.
	 * 
	 * @param value New version value to use.
	 */

	public void setVersion( int value ) throws ProcessException
	{
		soapVersion = value;
	}

	/**
	 * This method returns the response nodes.
	 * 
	 * @return A vector of the response nodes.
	 */

	public Vector getResponseNodes()
	{
		return xmlParser.getChildren();
	}

	/**
	 * This method returns number of child elements under the current node.
	 * 
	 * @return The number of child elements.
	 */

	public int getResponseCount()
	{
		return xmlParser.getChildren().size();
	}

	/**
	 * This method returns name of current node.
	 * 
	 * @return The name of the current node.
	 */

	public String getResponseName()
	{
		return xmlParser.getElementName();
	}

	/**
	 * This method returns value of the current node.
	 * 
	 * @return The current node value.
	 */

	public String getResponseValue()
	{
		return xmlParser.getValue();
	}

	/**
	 * This method returns type of the current node.
	 * 
	 * @return The current node type.
	 */

	public String getResponseType()
	{
		return xmlParser.getNodeType();
	}

	/**
	 * This method returns attributes of the current node.
	 * 
	 * @return Attributes of the current node.
	 */

	public String getResponseAttributes()
	{
		return xmlParser.getAttributeText();
	}

	/**
	 * This method moves to the specified node.
	 * 
	 * @param path Path of the node to become the current node.
	 */

	public void navigateTo( String path ) throws ProcessException
	{
		xmlParser.setPath( path );
	}

	/**
	 * This method returns a prefix of the current node.
	 * 
	 * @return The current node prefix.
	 */

	public String getResponsePrefix()
	{
		return xmlParser.getPrefix();
	}

	/**
	 * Returns the content of the current node, depending on the version:
	 * <ul >
	 * <li>
	 * 0 The content, XML escaped.
	 * </li><li>
	 * 1 The content as it is.
	 * </li><li>
	 * 2 The content wrapped in the current node's element.
	 * </li>
	 * </ul>
	 * 
	 * @return The content of the current node.
	 */

	public String getBodyContent()
	{
		String result = "";

		// Any other version yields "".
		switch ( soapVersion )
		{
		case 0 :
			result = escapeXml( xmlParser.getText(), false );
			break;

		case 1 :
			result = xmlParser.getText();
			break;

		case 2 :
			result = getWrappedValue();
			break;
		}

		return result;
	}

	/**
	 * This method returns the content of the current node wrapped
	 * in its element.
	 * 
	 * @return the content wrapped in the current node's element.
	 */

	public String getWrappedValue()
	{
		// Text is not escaped here; empty text gives a self-closing element such as <Result/>.
		if ( xmlParser.getText().length() > 0 )
			return "<" + xmlParser.getElementName() + ">" + xmlParser.getText() + "</" + xmlParser.getElementName() + ">";

		return "<" + xmlParser.getElementName() + "/>";
	}

	/**
	 * This method returns the envelope namespace of the version
	 * of SOAP being used.
	 * 
	 * @return Envelope namespace used for this SOAP call.
	 */

	public String getEnvelopeNamespace()
	{
		switch ( getEnvelopeVersion() )
		{
		case 1 :
			return "http://www.w3.org/2003/05/soap-envelope";

		default :
			return "http://schemas.xmlsoap.org/soap/envelope/";
		}
	}

	/**
	 * This method returns the content type of the version
	 * of SOAP being used.
	 * 
	 * @return Content type used for this SOAP call.
	 */

	public String getContentType()
	{
		switch ( getEnvelopeVersion() )
		{
		case 1 :
			// SOAP 1.2 carries the action in the content type; SOAP 1.1 sends it as a SOAPAction
			// header in appendHeaders instead.
			return "application/soap+xml; action=\"" + soapAction + "\";charset=UTF-8";

		default :
			return "text/xml;charset=UTF-8";
		}
	}

	/**
	 * This method runs the specified action.
	 * 
	 * @param actionCode The action code to be executed.
	 */

	@Override
	public void runAction( int actionCode ) throws ProcessException
	{
		runOperation( actionCode );
	}

	/**
	 * This method escapes XML tag specific characters.
	 * Quotes are only escaped for attributes.
	 */

	private static String escapeXml( String xml, boolean isAttribute )
	{
		// Escapes <, > and &; the double quote only for attributes; the apostrophe never. For
		// text, a<b&"c" gives a&lt;b&amp;"c".
		StringBuffer result = new StringBuffer();
		char currentChar;

		for ( int i = 0; i < xml.length(); i++ )
		{
			currentChar = xml.charAt( i );

			switch ( currentChar )
			{
			case '<' :
				result.append( "&lt;" );
				break;

			case '>' :
				result.append( "&gt;" );
				break;

			case '&' :
				result.append( "&amp;" );
				break;

			case '"' :
				if ( isAttribute )
					result.append( "&quot;" );
				else
					result.append( currentChar );

				break;

			case ' ' :
			case '\t' :
			case '\r' :
			case '\n' :
				result.append( currentChar );

				break;

			default :
				result.append( currentChar );
				break;
			}
		}

		return result.toString();
	}

	/**
	 * This method executes the requested operation.
	 * 0 cancels, 1 invokes, 2 sends, 3 prepares, 4 receives and 5 parses.
	 * 
	 * @param operation Specifies the operation to execute.
	 */

	private void runOperation( int operation ) throws ProcessException
	{
		// Cancel skips the busy check and leaves state alone, so it can interrupt an operation
		// running on another thread.
		if ( operation == 0 )
		{
			interrupt();

			return;
		}

		// Check and set happen under one lock so two operations never run at once; the second one
		// gets error 168.
		synchronized ( lock )
		{
			if ( state != 0 )
				throw new ProcessException( 168, "Busy performing current operation." );

			// Clears an earlier error so the finally block rethrows only errors from this run.
			setError( null );
			state = operation;
		}

		try
		{
			// 1 builds, sends and parses; 2 clears request, parsed tree and parameters, then runs
			// base action 4; 3 only builds; 4 runs base action 2 then clears the request; 5 only
			// parses.
			switch ( operation )
			{
			case 1 :

				buildRequest();

				try
				{
					super.runAction( 2 );
				}
				catch ( ProcessException e )
				{
					// On error 151 with an XML response, the body is parsed so fault details can
					// be read. If parseEnvelope finds a SOAP Fault, its error 173 replaces e.
					if ( e.getErrorCode() == 151 )
					{
						if ( getResponseContentType().indexOf( "xml" ) >= 0 )
						{
							setPostData( getResponseBody() );
							parseEnvelope();

							throw e;
						}
					}

					throw e;
				}

				if ( parseResponseFlag )
					parseEnvelope();

				break;

			case 2 :

				// Earlier request and results are dropped first, so afterwards only the new
				// response is held.
				setPostData( emptyData );
				xmlParser.clear();
				setParameterCount( 0 );
				super.runAction( 4 );

				break;

			case 3 :

				buildRequest();

				break;

			case 4 :

				try
				{
					super.runAction( 2 );
				}
				catch ( ProcessException e )
				{
					if ( e.getErrorCode() == 151 )
					{
						if ( getResponseContentType().indexOf( "xml" ) >= 0 )
						{
							setPostData( getResponseBody() );
							parseEnvelope();

							throw e;
						}
					}

					throw e;
				}

				// Base action 2 finished without error; the stored request is then dropped.
				setPostData( emptyData );

				break;

			case 5 :

				parseEnvelope();

				break;
			}
		}
		catch ( ProcessException e )
		{
			// Errors are stored rather than thrown here; the request is dropped so getResponseXml
			// cannot return it as a response.
			setPostData( emptyData );
			setError( e );
		}
		finally
		{
			synchronized ( lock )
			{
				// Runs even for unchecked exceptions, which are not stored but still release the
				// busy state.
				state = 0;

				if ( getError() != null )
				{
					// Error 201 also closes the connection before the error is rethrown.
					if ( getError().getErrorCode() == 201 )
						closeConnection();

					throwPendingErrors();
				}
			}
		}
	}

	/**
	 * This method adds the SOAPAction header to SOAP 1.1 requests.
	 * 
	 * @param httpRequest The request headers being built.
	 */

	@Override
	protected void appendHeaders( StringBuffer httpRequest )
	{
		// Only SOAP 1.1 sends the header; for 1.2 the action goes into the content type.
		if ( getEnvelopeVersion() == 0 )
			httpRequest.append( "SOAPAction: " + soapAction + "\r\n" );
	}

	/**
	 * This method retrieves the prefix to use for the envelope.
	 * 
	 * @return The value to be used as prefix for the envelope.
	 */

	private String getEnvelopePrefix()
	{
		String envelopeNamespace = getEnvelopeNamespace();
		DavNamespace currentNamespace = null;

		// Matches URIs ignoring case; the first namespace with the envelope URI gives the prefix,
		// otherwise "SOAP-ENV" is used.
		for ( int i = 0; i < getNamespaces().size(); i++ )
		{
			currentNamespace = (DavNamespace)getNamespaces().get( i );

			if ( envelopeNamespace.equalsIgnoreCase( currentNamespace.getUri() ) )
				return currentNamespace.getPrefix();
		}

		return "SOAP-ENV";
	}

	/**
	 * This method builds the request based on the arguments and properties.
	 */

	protected void buildRequest() throws ProcessException
	{
		if ( methodName.length() == 0 )
			throw new ProcessException( 171, "No method name. Please specify a valid MethodName." );

		if ( methodUri.length() == 0 )
			throw new ProcessException( 172, "No method URI. Please specify a valid MethodURI." );

		// A content type set by the caller is kept; only an empty one gets the SOAP default.
		if ( PlatformSupport.isNullOrEmpty(getRequestContentType()) )
			setRequestContentType( getContentType() );

		String envelopePrefix = getEnvelopePrefix();
		String envelopeNamespace = getEnvelopeNamespace();
		ByteBuilder appendable = new ByteBuilder();

		appendable.setEncoding( "UTF8" );
		appendable.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
		appendable.append( "<" + envelopePrefix + ":Envelope xmlns:" + envelopePrefix +
				"=\"" + envelopeNamespace + "\"" );

		if ( encodingNamespace.length() > 0 )
		{
			appendable.append( " " + envelopePrefix + ":" + encodingStyleAttr + "=\"" +
					encodingNamespace + "\"" );
		}

		DavNamespace currentNamespace = null;

		for ( int i = 0; i < xmlParser.getNamespaceCount(); i++ )
		{
			currentNamespace = xmlParser.getNamespace( i );

			// The envelope namespace is already declared with envelopePrefix, so it is skipped to
			// avoid a second declaration.
			if ( !currentNamespace.hasUri( envelopeNamespace ) )
				appendable.append( " xmlns:" + currentNamespace.getPrefix() + "=\"" + currentNamespace.getUri() + "\"" );
		}

		appendable.append( ">" );

		// Header text is inserted as given, so it must already be well-formed XML.
		if ( header.length() > 0 )
			appendable.append( "<" + envelopePrefix + ":Header>" + header + "</" + envelopePrefix + ":Header>" );

		appendable.append( "<" + envelopePrefix + ":Body><" );

		if ( methodPrefix.length() > 0 )
			appendable.append( methodPrefix + ":" );

		appendable.append( methodName );

		// methodUri was checked non-empty above, so this always emits e.g. <m:Add
		// xmlns:m="urn:calc">.
		if ( methodUri.length() > 0 )
		{
			appendable.append( " xmlns" );

			if ( methodPrefix.length() > 0 )
				appendable.append( ":" + methodPrefix );

			appendable.append( "=\"" + methodUri + "\"" );
		}

		if ( ( methodAttributes != null ) && ( methodAttributes.length() > 0 ) )
		{
			// A separating space is added only if the caller's attribute text lacks one.
			if ( !methodAttributes.startsWith( " " ) )
				appendable.append( " " );

			appendable.append( methodAttributes );
		}

		appendable.append( ">" );

		EncodedTextValue param = null;
		String parameterFullName = "";
		String attributes = "";
		int valueOffset = 0;
		int length = 0;
		int chunkSize = 0;

		for ( int i = 0; i < parameters.size(); i++ )
		{
			param = (EncodedTextValue)parameters.elementAt( i );

			// Null slots from setParameterCount are skipped without output.
			if ( param != null )
			{
				parameterFullName = param.getLabel();

				if ( parameterFullName == null )
					parameterFullName = "";

				// The content type is written as raw attribute text on the element; only version 1
				// escapes it.
				attributes = param.getContentType();

				if ( attributes == null )
					attributes = "";
				else
				{
					if ( attributes.length() > 0 )
					{
						if ( soapVersion == 1 )
							attributes = escapeXml( attributes, true );

						attributes = " " + attributes;
					}
				}

				appendable.append( "<" + parameterFullName + attributes + ">" );
				length = param.getLength();

				// An empty value yields <name></name>.
				if ( length == 0 )
					appendable.append( "" );
				else if ( soapVersion == 0 )
					appendable.append( escapeXml( param.getText(), false ) );
				else
				{
					// Versions other than 0 copy the raw bytes, unescaped; e.g. 150000 bytes go in
					// chunks of 65536, 65536 and 18928.
					valueOffset = 0;

					// Write the value in chunks of at most 64 KB.
					while ( length > 0 )
					{
						chunkSize = ( length > 65536 ) ? 65536 : length;

						appendable.append( param.getBytes( valueOffset, chunkSize ) );

						length -= chunkSize;
						valueOffset += chunkSize;
					}
				}

				appendable.append( "</" + parameterFullName + ">" );
			}
		}

		// The closing tag must use the same prefix as the opening tag.
		if ( methodPrefix.length() > 0 )
			appendable.append( "</" + methodPrefix + ":" );
		else
			appendable.append( "</" );

		appendable.append( methodName + ">" + "</" + envelopePrefix + ":Body>" );
		appendable.append( "</" + envelopePrefix + ":Envelope>" );

		// The finished packet replaces any previous request body.
		setPostData( appendable.toByteArray() );
	}

	/**
	 * This method loads the response from the last method call.
	 */

	protected void loadResponse() throws ProcessException
	{
		xmlParser.parse( getResponseXml(), false );
	}

	/**
	 * This method parses an envelope and throws if it contains a fault.
	 */

	protected void parseEnvelope() throws ProcessException
	{
		loadResponse();

		// Leaves the parser on the Fault element and throws error 173; the parameter list is left
		// unchanged.
		if ( xmlParser.hasPath( "/Envelope/Body/Fault" ) )
		{
			xmlParser.setPath( "/Envelope/Body/Fault" );

			throw new ProcessException( 173, "SOAP Fault. See the FaultCode or FaultString property for details." );
		}

		// Parameters are replaced by the children of the first Body element; paths are 1-based.
		// Each child gives label = element name, text = its text, content type = its attributes.
		setParameterCount( 0 );
		xmlParser.setPath( "/Envelope/Body/[1]" );

		int nodeCount = xmlParser.getChildren().size();

		for ( int i = 1; i <= nodeCount; i++ )
		{
			xmlParser.setPath( "/Envelope/Body/[1]/[" + i + "]" );

			StringBuffer attBuf = new StringBuffer();
			boolean first = true;

			for ( int j = 0; j < xmlParser.attributes.size(); j++ )
			{
				XmlAttribute anAttribute = (XmlAttribute)xmlParser.attributes.elementAt(j);

				if ( !first )
					attBuf.append( ' ' );

				// Attribute values are copied unescaped, e.g. xsi:type="xsd:int".
				attBuf.append( anAttribute.getName() ).append( "=\"" ).append( anAttribute.getValue() ).append( "\"" );
				first = false;
			}

			parameters.add( new EncodedTextValue( xmlParser.getElementName(), xmlParser.getText(),
					attBuf.toString() ) );
		}
	}

	/**
	 * This method returns the faultcode text.
	 * 
	 * @return The value of the FaultCode node.
	 */

	public String getFaultCode()
	{
		String faultCode = "";

		switch ( getEnvelopeVersion() )
		{
		case 1 :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/Code/Value" ) )
			{
				// The fault getters move the parser's current node, changing what getResponse*
				// methods return afterwards.
				xmlParser.setPath( "/Envelope/Body/Fault/Code/Value" );
				faultCode = xmlParser.getText();

				// Relative to Code/Value, this finds Code/Subcode/Value; the result is "value
				// subvalue" joined by a space.
				if ( xmlParser.hasPath( "../Subcode/Value" ) )
				{
					xmlParser.setPath( "../Subcode/Value" );

					faultCode += " " + xmlParser.getText();
				}
			}

			break;

		default :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/faultcode" ) )
			{
				xmlParser.setPath( "/Envelope/Body/Fault/faultcode" );
				faultCode = xmlParser.getText();
			}

			break;
		}

		return faultCode;
	}

	/**
	 * This method returns the faultstring text.
	 * 
	 * @return The value of the FaultString node.
	 */

	public String getFaultString()
	{
		switch ( getEnvelopeVersion() )
		{
		case 1 :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/Reason/Text" ) )
			{
				xmlParser.setPath( "/Envelope/Body/Fault/Reason/Text" );

				return xmlParser.getText();
			}

			break;

		default :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/faultstring" ) )
			{
				xmlParser.setPath( "/Envelope/Body/Fault/faultstring" );

				return xmlParser.getText();
			}

			break;
		}

		return "";
	}

	/**
	 * This method returns the actor text.
	 * 
	 * @return The value of the FaultActor node.
	 */

	public String getFaultActor()
	{
		switch ( getEnvelopeVersion() )
		{
		case 1 :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/Role" ) )
			{
				xmlParser.setPath( "/Envelope/Body/Fault/Role" );

				return xmlParser.getText();
			}

			break;

		default :
			if ( xmlParser.hasPath( "/Envelope/Body/Fault/faultactor" ) )
			{
				xmlParser.setPath( "/Envelope/Body/Fault/faultactor" );

				return xmlParser.getText();
			}

			break;
		}

		return "";
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onConnected( int statusCode, String description )
	{
		if ( listener != null )
			listener.connected( statusCode, description );
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onStatus( String version, int statusCode, String description, String extra )
	{
		if ( listener != null )
			listener.status( version, statusCode, description );
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onRedirect( String location, boolean[] accept )
	{
		if ( listener != null )
			listener.redirect( location, accept );
	}

	/**
	 * Handles the event in the base client and forwards it to the listener, if there is one.
	 */

	@Override
	public void onDisconnected( int statusCode, String description )
	{
		// The base client handles the disconnect before the listener hears of it.
		super.onDisconnected( statusCode, description );

		if ( listener != null )
			listener.disconnected( statusCode, description );
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onHeader( String field, String value )
	{
		if ( listener != null )
			listener.header( field, value );
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onSetCookie( String name, String value, String expires, String domain, String path, boolean secure )
	{
		if ( listener != null )
			listener.setCookie( name, value, expires, domain, path, secure );
	}

	/**
	 * Forwards the event for direction 1 to the listener, if there is one.
	 */

	@Override
	public void onStartTransfer( int direction )
	{
		// Only direction 1 transfer events reach the listener; others are dropped.
		if ( direction == 1 )
		{
			if ( listener != null )
				listener.startTransfer( direction );
		}
	}

	/**
	 * Forwards the event for direction 1 to the listener, if there is one,
	 * with the data read from the transfer buffer.
	 */

	@Override
	public void onTransfer( int direction, long position, byte[] bytes )
	{
		if ( direction == 1 )
		{
			if ( listener != null )
				listener.transfer( direction, position, bytes );
		}
	}

	/**
	 * Forwards the event for direction 1 to the listener, if there is one.
	 */

	@Override
	public void onEndTransfer( int direction )
	{
		if ( direction == 1 )
		{
			if ( listener != null )
				listener.endTransfer( direction );
		}
	}

	/**
	 * Forwards the event to the listener, if there is one.
	 */

	@Override
	public void onError( int code, String description )
	{
		if ( listener != null )
			listener.error( code, description );
	}
}
