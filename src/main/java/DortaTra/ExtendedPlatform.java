/*
 * Supplies platform services built on standard Java APIs. It creates datagram and multicast
 * sockets that try to set address reuse before binding, and falls back to plain constructors if
 * that fails. It also does UTF-8 URL encoding and regex replacement, lists file-system roots and
 * creates preallocated random-access files. No method keeps state between calls.
 */
package DortaTra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

public class ExtendedPlatform extends BasicPlatform implements NetworkFileSupport
{
	@Override
	public boolean getReuseAddress( DatagramSocket socket )
	{
		// Any failure while reading the option is reported as false instead of being thrown.
		try
		{
			return socket.getReuseAddress();
		}
		catch ( Throwable e )
		{
			return false;
		}
	}
	
	@Override
	public DatagramSocket createDatagramSocket( InetAddress localAddr, int port, boolean reuseAddr )
	throws IOException
	{
		try
		{
			// The socket is created unbound so that the reuse option is set before bind and
			// applies to that bind.
			DatagramSocket socket = new DatagramSocket( null );
			socket.setReuseAddress( reuseAddr );
			socket.bind( new InetSocketAddress( localAddr, port ) );
	
			return socket;
		}
		catch ( Throwable e )
		{
			// Fall back to a socket without the reuse setting.
			return new DatagramSocket( port, localAddr );
		}
	}
	
	@Override
	public MulticastSocket createMulticastSocket( InetAddress localAddr, int port, boolean reuseAddr )
	throws IOException
	{
		try
		{
			// Same order as the datagram case: the option is set first, then the socket is bound
			// to the local address and port.
			MulticastSocket socket = new MulticastSocket( null );
			socket.setReuseAddress( reuseAddr );
			socket.bind( new InetSocketAddress( localAddr, port ) );
	
			return socket;
		}
		catch ( Throwable e )
		{
			// Fall back to a socket on the port only.
			return new MulticastSocket( port );
		}
	}
	
	@Override
	public String urlEncode( String url )
	throws IOException
	{
		return URLEncoder.encode( url, "UTF8" );
	}

	@Override
	public String replaceAll( String source, String regex, String replace )
	{
		return source.replaceAll( regex, replace );
	}

	@Override
	public File[] listRoots()
	{
		return File.listRoots();
	}
	
	@Override
	public RandomAccessFile createFile( String fileName, long size )
	throws IOException
	{
		// The file is opened or created for read and write, then set to exactly size bytes,
		// extending or truncating it. The pointer stays at offset size.
		RandomAccessFile result = new RandomAccessFile( fileName, "rw" );
		result.seek( size );
		result.setLength( size );
			
		return result;
	}
}
