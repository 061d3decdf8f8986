package DortaTra;

/**
 * Holds a labelled text value stored as UTF-8 bytes.
 */

public class EncodedTextValue extends CloneableValue
{
	private String label;								// Label for the value
	private EncodedBuffer buffer = new EncodedBuffer();		// Buffer with the content
	private String contentType;							// Content-Type for this value

	/**
	 * This constructor creates an empty value.
	 */

	public EncodedTextValue()
	{
		// Uses empty strings rather than null, so getLabel and getContentType return "" on a new
		// empty value.
		this( "", "", "" );
	}

	/**
	 * This constructor creates a value without a Content-Type.
	 * 
	 * @param label Label for this value.
	 * @param text Text value.
	 */

	public EncodedTextValue( String label, String text )
	{
		this( label, text, "" );
	}

	/**
	 * This constructor creates a new value.
	 * 
	 * @param label Label for this value.
	 * @param text Text value.
	 * @param contentType Content-Type for this value.
	 */

	public EncodedTextValue( String label, String text, String contentType )
	{
		this.label = label;
		// The encoding is set before the text so the text is stored as UTF-8.
		buffer.setEncoding( "UTF8" );
		buffer.setText( text );
		this.contentType = contentType;
	}

	/**
	 * This method returns the label assigned to this value.
	 * 
	 * @return The label for this value.
	 */

	public String getLabel()
	{
		return label;
	}

	/**
	 * This method returns this value as a string.
	 * 
	 * @return This value as a string.
	 */

	public String getText()
	{
		return buffer.getText();
	}

	/**
	 * This method returns a portion of this value's bytes.
	 * 
	 * @param position The starting offset for the portion to return.
	 * @param len The length of the portion to return.
	 * 
	 * @return The specified portion of this value.
	 */

	public byte[] getBytes( int position, int len )
	{
		// The buffer takes a start and an end offset, so the length is turned into an end; e.g.
		// position 10, len 5 asks for offsets 10 to 15.
		return buffer.getBytes( position, position + len );
	}

	/**
	 * This method returns the length of this value.
	 * 
	 * @return The length of this value.
	 */

	public int getLength()
	{
		// SoapRequest treats this as the count of stored bytes when it reads a value in chunks.
		return buffer.getLength();
	}

	/**
	 * This method returns the Content-Type assigned to this value.
	 * 
	 * @return the Content-Type assigned to this value.
	 */

	public String getContentType()
	{
		return contentType;
	}

	/**
	 * This method sets the label assigned to this value.
	 * 
	 * @param label The new label for this value.
	 */

	public void setLabel( String label )
	{
		this.label = label;
	}

	/**
	 * This method sets this value from a string.
	 * 
	 * @param text The new text.
	 */

	public void setText( String text )
	{
		buffer.setText( text );
	}

	/**
	 * This method sets the Content-Type assigned to this value.
	 * 
	 * @param contentType The new Content-Type for this value.
	 */

	public void setContentType( String contentType )
	{
		this.contentType = contentType;
	}

	/**
	 * Returns a copy of this value.
	 * 
	 * @return A new instance this class.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone would share the buffer, so the copy gets its own buffer holding the same
		// text; later setText calls on either object no longer affect the other.
		EncodedTextValue copy = (EncodedTextValue)super.clone();
		copy.buffer = new EncodedBuffer();
		copy.buffer.setText( getText() );
		return copy;
	}
}
