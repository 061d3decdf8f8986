package DortaTra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * The socket, text and file functions that a platform gives.
 */
public abstract class BasicPlatform {
  public abstract boolean getReuseAddress(DatagramSocket socket);

  public abstract DatagramSocket createDatagramSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public abstract MulticastSocket createMulticastSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public abstract String urlEncode(String url) throws IOException;

  public abstract String replaceAll(String source, String regex, String replace);

  public abstract File[] listRoots();

  public abstract RandomAccessFile createFile(String fileName, long size) throws IOException;
}
