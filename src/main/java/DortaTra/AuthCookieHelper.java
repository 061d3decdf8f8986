package DortaTra;

import java.time.Instant;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class signs a connection in to SharePoint Online: the cookies the sign-in sets, and
 * when they expire (minutes since 1970, as the connection keeps it in _persist_expires).
 */
public class AuthCookieHelper
{
	public String cookie = "";
	public String expires = "";

	public void fetch( ActionContext context, DataItem destination ) throws ServiceException
	{
		ProviderConfigClient client = new ProviderConfigClient( this );

		client.setSiteURL( destination.getAttribute( "siteurl" ) );
		client.setUser( destination.getAttribute( "user" ) );
		client.setPassword( destination.getAttribute( "password" ) );
		client.config( "SPOnlineAuth=true" );

		if ( !PlatformSupport.isNullOrEmpty( destination.getAttribute( "stsurl" ) ) )
			client.config( "SPOnlineSTS=" + destination.getAttribute( "stsurl" ) );

		try
		{
			cookie = client.config( "SPOnlineSecurityCookies" );
		}
		catch ( ProcessException e )
		{
			throw new ActionException( e );
		}

		// the token's lifetime, as the security token service answered it
		Matcher m = Pattern.compile( "Expires>([^<]+)<" ).matcher( client.config( "SPOnlineResponse" ) );

		expires = "" + ( m.find() ? Instant.parse( m.group( 1 ).trim() ).toEpochMilli() : new Date().getTime() ) / 1000 / 60;
	}
}
