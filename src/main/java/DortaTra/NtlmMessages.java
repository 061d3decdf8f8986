package DortaTra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class makes the client's messages of the NTLM handshake over HTTP ([MS-NLMP]): the
 * negotiate message, and the authenticate message answering a challenge with the NTLMv2 response.
 */

class NtlmMessages
{
	private static final int FLAGS = 0xA0088205;	// unicode, request target, NTLM, always sign, extended session security, 128, 56

	/**
	 * This method returns the negotiate message (type 1), base64 encoded.
	 */

	static String negotiate()
	{
		return Base64.getEncoder().encodeToString( message( 1, 32 ).putInt( FLAGS ).array() );
	}

	/**
	 * This method returns the authenticate message (type 3) answering a challenge message
	 * (type 2), both base64 encoded; the user may be given as DOMAIN\\user.
	 */

	static String authenticate( String challenge, String user, String password ) throws GeneralSecurityException
	{
		ByteBuffer in = ByteBuffer.wrap( Base64.getDecoder().decode( challenge ) ).order( ByteOrder.LITTLE_ENDIAN );
		byte[] serverChallenge = Arrays.copyOfRange( in.array(), 24, 32 );
		byte[] targetInfo = Arrays.copyOfRange( in.array(), in.getInt( 44 ), in.getInt( 44 ) + ( in.getShort( 40 ) & 0xffff ) );
		byte[] clientChallenge = new byte[8];
		int slash = user.indexOf( '\\' );
		String domain = slash < 0 ? "" : user.substring( 0, slash );
		String name = user.substring( slash + 1 );

		new SecureRandom().nextBytes( clientChallenge );

		byte[] key = hmac( md4( unicode( password ) ), unicode( name.toUpperCase() + domain ) );
		byte[] blob = ByteBuffer.allocate( 32 + targetInfo.length ).order( ByteOrder.LITTLE_ENDIAN ).putShort( (short)0x0101 ).putShort( (short)0 ).putInt( 0 )
				.putLong( ( System.currentTimeMillis() + 11644473600000L ) * 10000 ).put( clientChallenge ).putInt( 0 ).put( targetInfo ).putInt( 0 ).array();
		byte[][] fields = { concat( hmac( key, serverChallenge, clientChallenge ), clientChallenge ), concat( hmac( key, serverChallenge, blob ), blob ),
				unicode( domain ), unicode( name ), new byte[0], new byte[0] };
		int offset = 64;

		for ( byte[] f : fields )
			offset += f.length;

		ByteBuffer out = message( 3, offset );

		offset = 64;

		for ( byte[] f : fields )
		{
			out.putShort( (short)f.length ).putShort( (short)f.length ).putInt( offset );
			offset += f.length;
		}

		out.putInt( FLAGS );

		for ( byte[] f : fields )
			out.put( f );

		return Base64.getEncoder().encodeToString( out.array() );
	}

	private static ByteBuffer message( int type, int size )
	{
		return ByteBuffer.allocate( size ).order( ByteOrder.LITTLE_ENDIAN ).put( "NTLMSSP\0".getBytes( StandardCharsets.US_ASCII ) ).putInt( type );
	}

	private static byte[] unicode( String text )
	{
		return text.getBytes( StandardCharsets.UTF_16LE );
	}

	private static byte[] concat( byte[] a, byte[] b )
	{
		return ByteBuffer.allocate( a.length + b.length ).put( a ).put( b ).array();
	}

	private static byte[] hmac( byte[] key, byte[]... parts ) throws GeneralSecurityException
	{
		Mac mac = Mac.getInstance( "HmacMD5" );

		mac.init( new SecretKeySpec( key, "HmacMD5" ) );

		for ( byte[] p : parts )
			mac.update( p );

		return mac.doFinal();
	}

	/**
	 * This method returns the MD4 digest of the data (RFC 1320).
	 */

	static byte[] md4( byte[] data )
	{
		int size = ( ( data.length + 8 ) / 64 + 1 ) * 64;
		ByteBuffer m = ByteBuffer.wrap( Arrays.copyOf( data, size ) ).order( ByteOrder.LITTLE_ENDIAN );
		int[] h = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
		int[] shifts = { 3, 7, 11, 19, 3, 5, 9, 13, 3, 9, 11, 15 };

		m.put( data.length, (byte)0x80 ).putLong( size - 8, (long)data.length * 8 );

		for ( int block = 0; block < size; block += 64 )
		{
			int a = h[0], b = h[1], c = h[2], d = h[3];

			for ( int i = 0; i < 48; i++ )
			{
				int r = i / 16, j = i % 16;
				int f = r == 0 ? ( b & c ) | ( ~b & d ) : r == 1 ? ( b & c ) | ( b & d ) | ( c & d ) : b ^ c ^ d;
				int k = r == 0 ? j : r == 1 ? j % 4 * 4 + j / 4 : Integer.reverse( j ) >>> 28;
				int t = Integer.rotateLeft( a + f + m.getInt( block + k * 4 ) + ( r == 0 ? 0 : r == 1 ? 0x5A827999 : 0x6ED9EBA1 ), shifts[r * 4 + j % 4] );

				a = d;
				d = c;
				c = b;
				b = t;
			}

			h[0] += a;
			h[1] += b;
			h[2] += c;
			h[3] += d;
		}

		return ByteBuffer.allocate( 16 ).order( ByteOrder.LITTLE_ENDIAN ).putInt( h[0] ).putInt( h[1] ).putInt( h[2] ).putInt( h[3] ).array();
	}
}
