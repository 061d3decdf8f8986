/*
 * Static helpers wrapping platform calls for arrays, threads and monitors, host name lookup, maps
 * and sockets. Address lookup picks the first address of the requested IP family and turns lookup
 * failures and misses into ProcessException. The socket helpers return 0 or an empty string for a
 * null socket instead of failing.
 */
package DortaTra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

class NetworkUtils {

  public static void copy(
      byte[] src, int srcPos, byte[] dest, int destPos, int length) {
    System.arraycopy(src, srcPos, dest, destPos, length);
  }

  public static Thread currentThread() {
    return Thread.currentThread();
  }

  public static void notifyAll(Object item) {
    // Like waitFor, this needs the caller to hold item's monitor, or Object.notifyAll throws
    // IllegalMonitorStateException.
    item.notifyAll();
  }

  /**
   * The caller must hold item's monitor; a timeout of 0 waits until notified, and an interrupt
   * just ends the wait early, the same way a timeout does.
   */
  public static void waitFor(Object item, int timeout) {
    try {
      item.wait(timeout);
    } catch (InterruptedException ex) {
    }
  }

  public static String localHostName() throws ProcessException {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException ex) {
      throw new ProcessException(ex);
    }
  }

  public static boolean isIpv6(InetAddress addr) {
    return addr instanceof Inet6Address;
  }

  /**
   * Returns the first address, in lookup order, of the requested family, with no fallback to the
   * other family. Example: a host that resolves only to IPv4 addresses, with preferVersion6 true,
   * throws the "Could not detect an IPv6 address" exception.
   */
  public static InetAddress resolve(String host, boolean preferVersion6) {

    InetAddress ia = null;

    try {
      InetAddress[] ipAddrs = InetAddress.getAllByName(host);
      for (int i = 0; i < ipAddrs.length; i++) {
        if (preferVersion6 && isIpv6(ipAddrs[i])) {
          ia = ipAddrs[i];
          break;
        } else if (!preferVersion6 && !isIpv6(ipAddrs[i])) {
          ia = ipAddrs[i];
          break;
        }
      }
    } catch (Exception ex) {
      throw new ProcessException(ex);
    }

    // If we did not find the required IP version, throw an exception:
    if (ia == null) {
      throw new ProcessException(0, "Could not detect an IPv"
          + (preferVersion6 ? "6" : "4") + " address for hostname \"" + host + "\".");
    }
    return ia;
  }

  public static String resolveAddress(String host, boolean preferVersion6)
      throws ProcessException {
    return resolve(host, preferVersion6).getHostAddress();
  }

  public static Object get(Map map, Object key) {
    return map.get(key);
  }

  public static void put(Map map, Object key, Object value) {
    map.put(key, value);
  }

  public static ValueSource keys(Map map) {
    // iterate over a copy when the map is a Hashtable
    if (map instanceof Hashtable) {
      map = (Map) ((Hashtable) map).clone();
    }
    return iterate(map.keySet());
  }

  public static ValueSource iterate(Collection collection) {
    return new IteratorValueSource(collection.iterator());
  }

  public static int size(Map map) {
    return map.size();
  }

  /**
   * Returns the local port of the server socket, or 0 when there is none.
   * 
   * @return the local port number
   */
  public static int localPort(ServerSocket server) {
    if (server == null) {
      return 0;
    }
    return server.getLocalPort();
  }

  public static String localHost(ServerSocket serverSocket) {

    if (serverSocket == null)
      return "";
    return serverSocket.getInetAddress().getHostAddress();
  }

  public static String remoteHost(Socket socket) {

    if (socket == null)
      return "";
    return socket.getInetAddress().getHostAddress();
  }

  public static int remotePort(Socket socket) {

    if (socket == null)
      return 0;
    return socket.getPort();
  }

  public static BufferedReader reader(InputStream in, String charset)
      {

    InputStreamReader reader = null;

    try {
      // An unknown charset name falls back to the platform default encoding rather than failing.
      reader = new InputStreamReader(in, charset);
    } catch (UnsupportedEncodingException ex) {
      reader = new InputStreamReader(in);
    }

    return new BufferedReader(reader);
  }
}
