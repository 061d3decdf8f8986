package DortaTra;

/**
 * This class holds a namespace URI and the prefix it is declared with.
 */

public class DavNamespace
{
	private String uri;
	private String prefix;
	private boolean declared = false;

	public DavNamespace( String uri, String prefix )
	{
		this.uri = uri != null ? uri : "";
		this.prefix = prefix != null ? prefix : "";
	}

	public String getUri()
	{
		return uri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public boolean isDeclared()
	{
		return declared;
	}

	public void setDeclared( boolean declared )
	{
		this.declared = declared;
	}

	public boolean hasUri( String uri )
	{
		return this.uri.equals( uri );
	}

	/**
	 * This method returns the declaration, e.g. xmlns:D="DAV:".
	 */

	@Override
	public String toString()
	{
		return ( prefix.length() == 0 || prefix.equals( "xmlns" ) ? "xmlns" : "xmlns:" + prefix ) + "=\"" + uri + "\"";
	}
}
