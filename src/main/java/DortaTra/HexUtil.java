package DortaTra;

/**
 * This class reads hexadecimal digits.
 */

public class HexUtil
{
	/**
	 * This method returns the byte written by the two hex digits at offset.
	 */

	public static byte parseByte( byte[] text, int offset )
	{
		return (byte)( Character.digit( text[offset], 16 ) * 16 + Character.digit( text[offset + 1], 16 ) );
	}
}
