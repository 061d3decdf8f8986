/*
 * Remembers one SSL socket factory together with the trustAll flag and the SslOptions it was built
 * for. A caller checks matches and, on success, reuses getSocketFactory instead of building a new
 * factory.
 */
package DortaTra;

import javax.net.ssl.SSLSocketFactory;

/*
 * Holds an SSL socket factory together with the settings it was created for.
 */
class SslSocketFactoryCache
{
    private SSLSocketFactory sslSocketFactory = null;
	private SslOptions settings = null;
    private boolean trustAll = false;

    public SSLSocketFactory getSocketFactory()
    {
        return sslSocketFactory;
    }

    public boolean matches(boolean trustAll, SslOptions settings)
    {
        // Settings are compared by reference, so an equal but distinct SslOptions object does not
        // match. Nothing matches until a non-null factory is stored.
        if (sslSocketFactory != null &&
            this.trustAll == trustAll && this.settings == settings)
        {
            return true;
        }
        return false;
    }

	public void store(SSLSocketFactory sslSocketFactory, boolean trustAll, SslOptions settings) throws java.lang.CloneNotSupportedException	
    {
        this.sslSocketFactory = sslSocketFactory;
        this.trustAll = trustAll;
        this.settings = settings;
    }
}
