package DortaTra;

/**
 * This class holds a text as bytes in its encoding.
 */

public class EncodedBuffer extends ByteBuilder
{
	public void setText( String text )
	{
		reset();
		append( text != null ? text : "" );
	}

	public String getText()
	{
		return getString();
	}

	public byte[] getBytes( int from, int to )
	{
		return copyRange( from, to - from );
	}

	public int getLength()
	{
		return size();
	}
}
