package DortaTra;

import java.nio.charset.Charset;

/**
 * This class holds the charset of a component and its charset mode.
 */

public class CharsetSettings
{
	private int mode = 0;
	private String charset;

	public CharsetSettings( boolean platformDefault )
	{
		charset = platformDefault ? Charset.defaultCharset().name() : "UTF-8";
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode( int mode )
	{
		this.mode = mode;
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset( String charset )
	{
		this.charset = charset;
	}
}
