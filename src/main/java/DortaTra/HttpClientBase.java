package DortaTra;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class is the HTTP/1.1 client under the SOAP and WebDAV components.
 * Each request opens a connection, sends the request and reads the response.
 */

public class HttpClientBase extends ProtocolBase
{
	protected byte[] emptyData = new byte[0];
	protected byte[] savedBody = emptyData;			// the PostData property
	protected String pendingRequest = null;			// the redirect being followed
	protected InputStream inputStream = null;		// request body source, if set
	private OutputStream outputStream = null;		// receives a copy of the response body
	private Object listener = null;
	private String url = "";
	private String httpMethod = "";
	private byte[] requestBody = null;
	private String requestHeaders = "";
	private String requestContentType = "";
	private String contentType = "";
	private String contentLanguage = "";
	private String preservedValue = "";				// the Cookie header value, kept across requests
	private String userAgent = "";
	private String authorization = "";
	private String user = "";
	private String password = "";
	private int authScheme = 0;						// 0 basic, 2 proprietary, 3 none, 4 NTLM
	private int timeout = 60;
	private boolean followRedirects = false;
	private RequestState proxy = new RequestState();
	private RequestState firewall = new RequestState();
	private String statusLine = "";
	private String responseContentType = "";
	private byte[] responseBody = emptyData;
	private Socket socket = null;

	/**
	 * This constructor creates a client reporting to the given listener.
	 */

	public HttpClientBase( Object listener, Object context )
	{
		super( new Object() );
		this.listener = listener;
	}

	/**
	 * This method handles the client's config settings.
	 */

	protected String processProperty( NameValuePair2 nv ) throws ProcessException
	{
		if ( nv.matchesName( "UserAgent" ) )
		{
			if ( nv.isBare() )
				return userAgent;

			userAgent = nv.getValue();
		}
		else if ( nv.matchesName( "HttpCookies" ) )
		{
			if ( nv.isBare() )
				return preservedValue;

			preservedValue = nv.getValue();
		}
		else if ( nv.matchesName( "Authorization" ) )
		{
			if ( nv.isBare() )
				return authorization;

			authorization = nv.getValue();
		}
		else if ( nv.matchesName( "FollowRedirects" ) )
		{
			if ( nv.isBare() )
				return followRedirects ? "1" : "0";

			followRedirects = nv.getIntValue() != 0;
		}
		else
			return super.processProperty( nv );

		return "";
	}

	public void setUser( String user ) { this.user = user != null ? user : ""; }

	public void setPassword( String password ) { this.password = password != null ? password : ""; }

	public void setAuthScheme( int scheme ) { authScheme = scheme; }

	public int getAuthScheme() { return authScheme; }

	public void setTimeout( int seconds ) { timeout = seconds; }

	public void setFollowRedirects( boolean follow ) { followRedirects = follow; }

	public void initProxy() { proxy = new RequestState(); }

	public void setProxyServer( String server ) { proxy.server = server != null ? server : ""; }

	public void setProxyPort( int port ) { proxy.port = port; }

	public void setProxyUser( String user ) { proxy.user = user; }

	public void setProxyPassword( String password ) { proxy.password = password; }

	public void setProxyAuthScheme( int scheme ) { proxy.authScheme = scheme; }

	public void setProxySSLType( int type ) { proxy.type = type; }

	public void initFirewall() { firewall = new RequestState(); }

	public void setFirewallHost( String host ) { firewall.server = host != null ? host : ""; }

	public void setFirewallPort( int port ) { firewall.port = port; }

	public void setFirewallUser( String user ) { firewall.user = user; }

	public void setFirewallPassword( String password ) { firewall.password = password; }

	public void setFirewallType( int type ) { firewall.type = type; }

	/**
	 * This method returns the proxy settings of the client.
	 */

	public RequestState getRequestState() { return proxy; }

	public void setRequestState( RequestState state ) { proxy = state; }

	public String getPreservedValue() { return preservedValue; }

	public void setPreservedValue( String value ) { preservedValue = value != null ? value : ""; }

	/**
	 * This method sets the cookies sent with each request.
	 */

	public void setCookies( Hashtable cookies )
	{
		StringBuffer value = new StringBuffer();

		for ( Enumeration e = cookies.keys(); e.hasMoreElements(); )
		{
			Object name = e.nextElement();

			if ( value.length() > 0 )
				value.append( "; " );

			value.append( name ).append( '=' ).append( cookies.get( name ) );
		}

		preservedValue = value.toString();
	}

	public void setUrl( String url ) { this.url = url != null ? url : ""; }

	public void setHttpMethod( String method ) { httpMethod = method != null ? method : ""; }

	public String getRequestHeaders() { return requestHeaders; }

	public void setRequestHeaders( String headers ) { requestHeaders = headers != null ? headers : ""; }

	public byte[] getPostData() { return savedBody; }

	public void setPostData( byte[] data ) { savedBody = data != null ? data : emptyData; }

	public void setRequestBody( byte[] body ) { requestBody = body; }

	public String getBody() { return UrlUtil.toText( savedBody ); }

	public void setBody( String body ) throws ProcessException { savedBody = UrlUtil.toBytes( body ); }

	public void appendBody( String text ) { savedBody = UrlUtil.toBytes( getBody() + text ); }

	public String getContentType() { return contentType; }

	public void setContentType( String type ) { contentType = type != null ? type : ""; }

	public String getContentLanguage() { return contentLanguage; }

	public void setContentLanguage( String language ) { contentLanguage = language != null ? language : ""; }

	public String getRequestContentType() { return requestContentType; }

	public void setRequestContentType( String type ) { requestContentType = type != null ? type : ""; }

	public String getStatusLine() { return statusLine; }

	public String getResponseContentType() { return responseContentType; }

	public byte[] getResponseBody() { return responseBody; }

	/**
	 * This method returns the response body as text.
	 */

	public String getResponse()
	{
		return UrlUtil.toText( responseBody );
	}

	/**
	 * This method returns the status code of a status line.
	 */

	public String getStatusCode( String line ) throws ProcessException
	{
		String[] parts = line.split( " ", 3 );

		if ( parts.length < 2 || !parts[0].startsWith( "HTTP/" ) )
			throw new ProcessException( 151, "Bad status line: " + line );

		return parts[1];
	}

	/**
	 * This method sets a stream that receives a copy of the response body.
	 */

	public void onRequestStream( OutputStream stream )
	{
		outputStream = stream;
	}

	/**
	 * This method sets a stream the request body is read from.
	 */

	public void onResponseStream( InputStream stream )
	{
		inputStream = stream;
	}

	/**
	 * This method clears the request settings and the last response;
	 * the credentials too when asked.
	 */

	public void reset( boolean authCredentials )
	{
		httpMethod = "";
		requestBody = null;
		savedBody = emptyData;
		requestHeaders = "";
		requestContentType = "";
		contentType = "";
		contentLanguage = "";
		preservedValue = "";
		proxy = new RequestState();
		statusLine = "";
		responseContentType = "";
		responseBody = emptyData;
		inputStream = null;
		outputStream = null;
		setError( null );

		if ( authCredentials )
		{
			user = "";
			password = "";
			authorization = "";
		}
	}

	/**
	 * This method sends a request: 1 PROPFIND of depth 1, 2 POST, 4 GET,
	 * unless an HTTP method is set.
	 */

	public void runAction( int action ) throws ProcessException
	{
		String method = httpMethod.length() > 0 ? httpMethod : action == 1 ? "PROPFIND" : action == 2 ? "POST" : "GET";

		execute( method, action == 4 ? emptyData : requestBody != null ? requestBody : savedBody, action == 1 );
	}

	public void get( String url ) throws ProcessException
	{
		setUrl( url );
		execute( "GET", emptyData, false );
	}

	public void put( String url ) throws ProcessException
	{
		setUrl( url );
		execute( "PUT", requestBody != null ? requestBody : savedBody, false );
	}

	public void cancel() throws ProcessException
	{
		interrupt();
	}

	/**
	 * This method stops the running request by closing its connection.
	 */

	public void interrupt()
	{
		closeConnection();
	}

	public void closeConnection()
	{
		Socket s = socket;
		socket = null;

		try
		{
			if ( s != null )
				s.close();
		}
		catch ( IOException e )
		{
		}
	}

	/**
	 * This method opens (true) or closes (false) the connection to the current URL.
	 */

	public void setConnected( boolean connected ) throws ProcessException
	{
		if ( !connected )
		{
			if ( socket != null )
			{
				closeConnection();
				onDisconnected( 0, "Disconnected" );
			}

			return;
		}

		try
		{
			URI uri = new URI( url );
			boolean secure = "https".equalsIgnoreCase( uri.getScheme() );
			int port = uri.getPort() > 0 ? uri.getPort() : secure ? 443 : 80;
			Socket s;

			if ( firewall.server.length() > 0 && firewall.type >= 2 )
				s = new Socket( new Proxy( Proxy.Type.SOCKS, new InetSocketAddress( firewall.server, firewall.port ) ) );
			else
				s = new Socket();

			String host = firewall.server.length() > 0 && firewall.type == 1 ? firewall.server : proxy.server.length() > 0 ? proxy.server : uri.getHost();
			int hostPort = firewall.server.length() > 0 && firewall.type == 1 ? firewall.port : proxy.server.length() > 0 ? proxy.port : port;

			if ( firewall.server.length() > 0 && firewall.type >= 2 )
			{
				host = uri.getHost();
				hostPort = port;
			}

			s.connect( new InetSocketAddress( host, hostPort ), timeout * 1000 );
			s.setSoTimeout( timeout * 1000 );
			socket = s;

			if ( ( firewall.server.length() > 0 && firewall.type == 1 ) || ( proxy.server.length() > 0 && secure ) )
				tunnel( uri.getHost() + ":" + port, firewall.server.length() > 0 && firewall.type == 1 ? firewall : proxy );

			if ( secure )
			{
				socket = ( (SSLSocketFactory)SSLSocketFactory.getDefault() ).createSocket( socket, uri.getHost(), port, true );

				// the certificate must name the host
				SSLParameters params = ( (SSLSocket)socket ).getSSLParameters();
				params.setEndpointIdentificationAlgorithm( "HTTPS" );
				( (SSLSocket)socket ).setSSLParameters( params );
			}

			onConnected( 0, "Connected to " + host + ":" + hostPort );
		}
		catch ( Exception e )
		{
			closeConnection();
			throw new ProcessException( e, 151, "Cannot connect: " + e.getMessage() );
		}
	}

	/**
	 * This method opens a tunnel with CONNECT through a proxy or firewall.
	 */

	private void tunnel( String target, RequestState via ) throws IOException
	{
		String request = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n" + credentials( "Proxy-Authorization", via.user, via.password ) + "\r\n";

		socket.getOutputStream().write( request.getBytes( "ISO-8859-1" ) );

		InputStream in = socket.getInputStream();
		String line = readLine( in );

		while ( readLine( in ).length() > 0 )
			;

		if ( !line.matches( "HTTP/\\S+ 2\\d\\d.*" ) )
			throw new IOException( "Tunnel refused: " + line );
	}

	private static String credentials( String header, String user, String password )
	{
		if ( user == null || user.length() == 0 )
			return "";

		return header + ": Basic " + Base64.getEncoder().encodeToString( UrlUtil.toBytes( user + ":" + password ) ) + "\r\n";
	}

	/**
	 * This method runs the NTLM handshake ([MS-NLMP]) on the open connection: it sends the request
	 * line and first headers with a negotiate message and no body, and adds the authenticate message
	 * answering the server's challenge; without a challenge the request goes on a new connection.
	 */

	private void ntlm( StringBuffer request, String method ) throws Exception
	{
		String handshake = request + "Authorization: NTLM " + NtlmMessages.negotiate() + "\r\n" + ( method.equals( "GET" ) ? "" : "Content-Length: 0\r\n" ) + "\r\n";
		OutputStream out = socket.getOutputStream();

		out.write( handshake.getBytes( "UTF-8" ) );
		out.flush();

		InputStream in = new BufferedInputStream( socket.getInputStream() );
		String challenge = null;
		long length = 0;

		readLine( in );

		for ( String line = readLine( in ); line.length() > 0; line = readLine( in ) )
		{
			if ( line.toLowerCase().startsWith( "content-length:" ) )
				length = Long.parseLong( line.substring( 15 ).trim() );
			else if ( line.toLowerCase().startsWith( "www-authenticate: ntlm " ) )
				challenge = line.substring( 23 ).trim();
		}

		in.skipNBytes( length );

		if ( challenge != null )
			request.append( "Authorization: NTLM " + NtlmMessages.authenticate( challenge, user, password ) + "\r\n" );
		else
		{
			closeConnection();
			setConnected( true );
		}
	}

	/**
	 * Subclasses add their own headers to the request here.
	 */

	protected void appendHeaders( StringBuffer httpRequest )
	{
	}

	/**
	 * This method sends a request and reads its response, following redirects when asked.
	 */

	private void execute( String method, byte[] body, boolean depthOne ) throws ProcessException
	{
		String origin = null;	// the host first asked: a redirect elsewhere gets neither its credentials nor its cookies

		for ( int hops = 0; ; hops++ )
		{
			statusLine = "";
			responseContentType = "";
			responseBody = emptyData;
			pendingRequest = null;

			String location = null;

			try
			{
				setConnected( true );

				URI uri = new URI( url );
				if ( origin == null )
					origin = String.valueOf( uri.getHost() );
				boolean sameHost = origin.equalsIgnoreCase( String.valueOf( uri.getHost() ) );
				String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();

				if ( uri.getRawQuery() != null )
					path += "?" + uri.getRawQuery();

				if ( proxy.server.length() > 0 && !"https".equalsIgnoreCase( uri.getScheme() ) )
					path = url;

				if ( inputStream != null )
					body = inputStream.readAllBytes();

				StringBuffer request = new StringBuffer();

				request.append( method + " " + path + " HTTP/1.1\r\n" );
				request.append( "Host: " + uri.getHost() + ( uri.getPort() > 0 ? ":" + uri.getPort() : "" ) + "\r\n" );

				if ( userAgent.length() > 0 )
					request.append( "User-Agent: " + userAgent + "\r\n" );

				if ( body.length > 0 || requestContentType.length() > 0 || contentType.length() > 0 )
					request.append( "Content-Type: " + ( requestContentType.length() > 0 ? requestContentType : contentType ) + "\r\n" );

				if ( contentLanguage.length() > 0 )
					request.append( "Content-Language: " + contentLanguage + "\r\n" );

				if ( preservedValue.length() > 0 && sameHost )
					request.append( "Cookie: " + preservedValue + "\r\n" );

				if ( proxy.server.length() > 0 && !"https".equalsIgnoreCase( uri.getScheme() ) )
					request.append( credentials( "Proxy-Authorization", proxy.user, proxy.password ) );

				if ( sameHost )
				{
					if ( authorization.length() > 0 )
						request.append( "Authorization: " + authorization + "\r\n" );
					else if ( authScheme == 0 )
						request.append( credentials( "Authorization", user, password ) );
					else if ( authScheme == 4 && user.length() > 0 )
						ntlm( request, method );
				}

				if ( body.length > 0 || !method.equals( "GET" ) )
					request.append( "Content-Length: " + body.length + "\r\n" );

				if ( depthOne && requestHeaders.toLowerCase().indexOf( "depth:" ) < 0 )
					request.append( "Depth: 1\r\n" );

				request.append( requestHeaders );
				appendHeaders( request );
				request.append( "Connection: close\r\n\r\n" );

				OutputStream out = socket.getOutputStream();

				out.write( request.toString().getBytes( "UTF-8" ) );
				out.write( body );
				out.flush();

				location = readResponse( method, new BufferedInputStream( socket.getInputStream() ) );
			}
			catch ( ProcessException e )
			{
				throw e;
			}
			catch ( Exception e )
			{
				onError( 151, e.getMessage() );
				throw new ProcessException( e, 151, "HTTP request failed: " + e.getMessage() );
			}
			finally
			{
				setConnected( false );
			}

			int code = Integer.parseInt( getStatusCode( statusLine ) );

			if ( location != null && pendingRequest != null && hops < 10 )
			{
				url = URI.create( url ).resolve( location ).toString();

				if ( code == 303 )
				{
					method = "GET";
					body = emptyData;
				}

				continue;
			}

			if ( code >= 300 )
				throw new ProcessException( 151, statusLine );

			return;
		}
	}

	/**
	 * This method reads the status, headers and body of a response and
	 * returns the redirect location, if any.
	 */

	private String readResponse( String method, InputStream in ) throws IOException
	{
		statusLine = readLine( in );

		int code = Integer.parseInt( getStatusCode( statusLine ) );
		String[] parts = statusLine.split( " ", 3 );
		String location = null;
		long length = -1;
		boolean chunked = false;

		if ( code >= 300 && code < 400 && followRedirects )
			pendingRequest = statusLine;

		onStatus( parts[0], code, parts.length > 2 ? parts[2] : "", statusLine );

		for ( String line = readLine( in ); line.length() > 0; line = readLine( in ) )
		{
			int colon = line.indexOf( ':' );

			if ( colon < 0 )
				continue;

			String name = line.substring( 0, colon ).trim();
			String value = line.substring( colon + 1 ).trim();

			onHeader( name, value );

			if ( name.equalsIgnoreCase( "Content-Length" ) )
				length = Long.parseLong( value );
			else if ( name.equalsIgnoreCase( "Transfer-Encoding" ) )
				chunked = value.equalsIgnoreCase( "chunked" );
			else if ( name.equalsIgnoreCase( "Content-Type" ) )
				responseContentType = value;
			else if ( name.equalsIgnoreCase( "Location" ) && code >= 300 && code < 400 )
			{
				boolean[] accept = new boolean[] { followRedirects };

				onRedirect( value, accept );

				if ( accept[0] )
				{
					location = value;
					pendingRequest = statusLine;
				}
			}
			else if ( name.equalsIgnoreCase( "Set-Cookie" ) )
			{
				Cookie c = Cookie.parse( value );

				if ( c != null )
					onSetCookie( c.getName(), c.getValue(), c.getExpires(), c.getDomain(), c.getPath(), c.isSecure() );
			}
		}

		ByteArrayOutputStream received = new ByteArrayOutputStream();

		if ( !method.equals( "HEAD" ) && code != 204 && code != 304 && code >= 200 )
		{
			boolean deliver = location == null;	// the body of a redirect that is followed is read and dropped

			if ( deliver )
				onStartTransfer( 1 );

			if ( chunked )
			{
				for ( long size = Long.parseLong( readLine( in ).split( ";" )[0].trim(), 16 ); size > 0; size = Long.parseLong( readLine( in ).split( ";" )[0].trim(), 16 ) )
				{
					readBlock( in, size, received, deliver );
					readLine( in );
				}

				while ( readLine( in ).length() > 0 )
					;
			}
			else
				readBlock( in, length, received, deliver );

			if ( deliver )
				onEndTransfer( 1 );
		}

		responseBody = received.toByteArray();

		return location;
	}

	private void readBlock( InputStream in, long length, ByteArrayOutputStream received, boolean deliver ) throws IOException
	{
		byte[] buffer = new byte[8192];

		while ( length != 0 )
		{
			int n = in.read( buffer, 0, length < 0 || length > buffer.length ? buffer.length : (int)length );

			if ( n < 0 )
			{
				if ( length > 0 )
					throw new IOException( "Connection closed before the end of the response." );

				break;
			}

			byte[] block = ByteArrays.slice( buffer, 0, n );

			received.write( block );

			if ( deliver && outputStream != null )
				outputStream.write( block );

			if ( deliver )
				onTransfer( 1, received.size(), block );

			if ( length > 0 )
				length -= n;
		}
	}

	private static String readLine( InputStream in ) throws IOException
	{
		StringBuffer line = new StringBuffer();

		for ( int c = in.read(); c >= 0 && c != '\n'; c = in.read() )
		{
			if ( c != '\r' )
				line.append( (char)c );
		}

		return line.toString();
	}

	/*
	 * Events: subclasses override them; a TransferListener given
	 * as listener receives the transfer events.
	 */

	public void onConnected( int statusCode, String description )
	{
	}

	public void onStatus( String version, int statusCode, String description, String statusLine )
	{
	}

	public void onRedirect( String location, boolean[] accept )
	{
	}

	public void onDisconnected( int statusCode, String description )
	{
	}

	public void onHeader( String field, String value )
	{
	}

	public void onSetCookie( String name, String value, String expires, String domain, String path, boolean secure )
	{
	}

	public void onStartTransfer( int direction )
	{
		if ( listener instanceof TransferListener )
			( (TransferListener)listener ).onStart( direction );
	}

	public void onTransfer( int direction, long position, byte[] bytes )
	{
		if ( listener instanceof TransferListener )
			( (TransferListener)listener ).onDataBlock( direction, position, bytes.length, bytes );
	}

	public void onEndTransfer( int direction )
	{
		if ( listener instanceof TransferListener )
			( (TransferListener)listener ).onEnd( direction );
	}

	public void onError( int code, String description )
	{
		if ( listener instanceof TransferListener )
			( (TransferListener)listener ).onError( code, description );
	}
}
