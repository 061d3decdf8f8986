package DortaTra;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

class NetUtil {
   
    public static void copyBytes (byte[] bytes, int srcOffset, byte[] dstBytes, int dstOffset,int size) {
        System.arraycopy(bytes, srcOffset, dstBytes, dstOffset, size);
    }

    public static Thread currentThread () {
        return Thread.currentThread();
    }

    /**
     * The caller must hold o's monitor, or Object.notifyAll throws IllegalMonitorStateException.
     */
    public static void notifyAllWaiters (Object o) {
        o.notifyAll();
    }

    /**
     * The caller must hold o's monitor. An interrupt is swallowed, so this returns on timeout, on
     * notify or on interrupt alike.
     */
    public static void waitOn (Object o, int msecs) {
        try {
            o.wait(msecs);
        } catch (InterruptedException e) {
            //ignore
        }
    }

    public static String  localHostName() throws ProcessException
    {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
              throw new ProcessException(e);
        }
    }

    /**
    * Check if the address is IPv6 or IPv4.
    *
    * @param address  IP address.
    */
    public static boolean isIpv6(InetAddress address) {
        return address instanceof Inet6Address;
    }

    /**
     * Resolve a hostname to an InetAddress using InetAddress.getAllByName()
     * to support IPv6 addresses. The first IPv6 address is returned if IPv6 is preferred,
     * otherwise the first IPv4 address; if none is found a ProcessException is thrown.
     *
     * @param name          Hostname to resolve to a IP address.
     * @param prefer_ipv6   Is IPv6 address is preferred when resolve.
     */
    public static InetAddress resolveAddress(String name, boolean prefer_ipv6) {
        // Returns the first address of the preferred family in resolver order, with no fallback to
        // the other family. Lookup failures are wrapped in a ProcessException.
        try {
          for(InetAddress address : InetAddress.getAllByName(name)) {
              if (prefer_ipv6 && isIpv6(address)) {
                  return address;
              }
              if (!prefer_ipv6 && !isIpv6(address)) {
                  return address;
                }
            }
        } catch (Exception e) {
            throw new ProcessException(e);
        }
        throw new ProcessException(0, "Could not detect an IPv" + 
                                                        (prefer_ipv6 ? "6" : "4") +
                                                        " address for hostname \"" + name + "\".");
    }

    /** 
     * Resolve a host name to an IPv6 address or an IPv4 address. If no IPv6 / IPv4 IP address
     * can be found then a RuntimeException is thrown.
     *
     * @param host  Host to resolve.
     * @param preferIpv6   Is IPv6 address is preferred when resolve.
     */
     public static String resolveHostAddress(String host, boolean preferIpv6) throws ProcessException {
         return resolveAddress(host, preferIpv6).getHostAddress();
    }

    public static Object mapGet (Map map, Object key) {
        return map.get(key);
    }

    public static void mapPut (Map map, Object key, Object value) {
        map.put(key, value);
    }

    public static ValueSource keysOf (Map map) {
        // A Hashtable is cloned so that its keys are iterated from a snapshot. Other maps are
        // iterated live.
        if (map instanceof Hashtable) {
            map = (Map)((Hashtable)map).clone();
        }
        return iteratorOf(map.keySet());
    }

    public static ValueSource iteratorOf (Collection collection) {
        return new IteratorValueSource(collection.iterator());
    }

    public static int mapSize (Map map) {
        return map.size();
    }

    /**
     * A null socket gives "" here and port 0 below.
     */
    public static String remoteAddress (Socket client) {
        if (client == null) return "";
        return client.getInetAddress().getHostAddress();
    }

    public static int remotePort (Socket client) {
        if (client == null) return 0;
        return client.getPort();
    }

}
