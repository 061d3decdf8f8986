package DortaTra;

import java.security.Provider;
import java.security.Security;

/**
 * This class selects the security provider the components use:
 * one given by name or instance, else the first installed one
 * (the first FIPS one in FIPS mode).
 */

public class CryptoProviders
{
	private static boolean fipsMode = false;
	private static Provider provider = null;

	public static void setFipsMode( boolean fips )
	{
		fipsMode = fips;
	}

	public static Provider getProvider()
	{
		if ( provider != null )
			return provider;

		Provider[] installed = Security.getProviders();

		for ( int i = 0; fipsMode && i < installed.length; i++ )
		{
			if ( installed[i].getName().toUpperCase().indexOf( "FIPS" ) >= 0 )
				return installed[i];
		}

		return installed[0];
	}

	public static void setProvider( Object value )
	{
		provider = ( value instanceof Provider ) ? (Provider)value : Security.getProvider( String.valueOf( value ) );
	}
}
