/*
 * Copies SharePoint connection settings from the _connection formatter's properties into a
 * destination item, checking the authentication settings along the way. Steps run in order, and
 * later steps can overwrite attributes set earlier, such as authscheme. For SharePoint Online
 * without an access token or auth cookie, it either reuses a persisted auth cookie or fetches a
 * new one and persists it back into the properties; cookieStatus decides which by checking the
 * persisted expiry.
 */
package DortaTra;

import java.util.Date;

public class SharePointConnectionConfigurer {

  public static void configure(ActionContext context, DataItem destination)
      throws ServiceException {
    DataItem properties = ((SessionOps) context.getService("language.service")).getFormatter("_connection");
    boolean usesso = false;
    // Each flag is set to 1 when its credential property is present; the credential check below
    // needs at least one of them or SSO.
    int havePassword = 0;
    int haveAuthCookie = 0;
    int haveToken = 0;
    int haveAuthToken = 0;
    String authScheme = "";

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("url"))) {
      destination.setAttribute("siteurl", properties.getAttribute("url"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("stsurl"))) {
      destination.setAttribute("stsurl", properties.getAttribute("stsurl"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("user"))) {
      destination.setAttribute("user", properties.getAttribute("user"));
    }

    // usesso must be read before the authscheme block, whose SSO check depends on it.
    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("usesso"))) {
      destination.setAttribute("usesso", properties.getAttribute("usesso"));
      usesso = PlatformSupport.toBoolean(properties.getAttribute("usesso"), false);
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("authscheme"))) {
      // The scheme is upper-cased and KERBEROSDELEGATION is stored as PROPRIETARY; with SSO on,
      // only NTLM or NEGOTIATE pass, and without an authscheme property the check is skipped.
      authScheme = properties.getAttribute("authscheme").toUpperCase();
      if (authScheme.equals("KERBEROSDELEGATION"))
        authScheme = "PROPRIETARY";
      destination.setAttribute("authscheme", authScheme);
      if (usesso && !(authScheme.equals("NTLM") || authScheme.equals("NEGOTIATE"))) {
        throw ExceptionFactory.create("SharePoint Exception",
            "To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.");
      }
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("password"))) {
      destination.setAttribute("password", properties.getAttribute("password"));
      havePassword = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("authcookie"))) {
      // An auth cookie or an access token forces authscheme to NONE, replacing any scheme written
      // above.
      destination.setAttribute("authscheme", "NONE");
      destination.setAttribute("cookies", properties.getAttribute("authcookie"));
      haveAuthCookie = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("accesstoken"))) {
      destination.setAttribute("authscheme", "NONE");
      destination.setAttribute("accesstoken", properties.getAttribute("accesstoken"));
      haveAuthToken = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("kerberostoken"))) {
      destination.setAttribute("kerberostoken", properties.getAttribute("kerberostoken"));
      haveToken = 1;
    }

    // At least one of SSO, password, auth cookie, Kerberos token or access token is required.
    if (!usesso && havePassword == 0 && haveAuthCookie == 0 && haveToken == 0 && haveAuthToken ==0) {
      throw ExceptionFactory.create("SharePoint Exception",
          "You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.");
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("kerberosspn"))) {
      destination.setAttribute("kerberosspn", properties.getAttribute("kerberosspn"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("accesstoken"))) {
      destination.setAttribute("accesstoken", properties.getAttribute("accesstoken"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("folderoption")))
      destination.setAttribute("folderoption", properties.getAttribute("folderoption"));
    else {
      // folderoption defaults to RecursiveAll when it is not set.
      destination.setAttribute("folderoption", "RecursiveAll");
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("usesystemsspi")))
      destination.setAttribute("usesystemsspi", properties.getAttribute("usesystemsspi"));
    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("usedisplaynames")))
      destination.setAttribute("usedisplaynames", properties.getAttribute("usedisplaynames"));
    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("createmultilookupidcolumns")))
      destination.setAttribute("createmultilookupidcolumns",
          properties.getAttribute("createmultilookupidcolumns"));

    if (!PlatformSupport.isNullOrEmpty(properties.getAttribute("sharepointedition"))) {
      // The edition is lowercased with spaces removed, so "SharePoint Online" becomes
      // "sharepointonline" and takes the online branch.
      String sharepointEdition = properties.getAttribute("sharepointedition").toLowerCase().replace(" ", "");
      destination.setAttribute("edition", sharepointEdition);
      if (sharepointEdition.equals("sharepointonline") || sharepointEdition.equals("online")) {
        // This reads the raw authscheme property, not the mapped value. When that property is
        // empty or NTLM, the scheme becomes BASIC, which also replaces a NONE set by the cookie or
        // token steps when no authscheme was given.
        if (PlatformSupport.isNullOrEmpty(properties.getAttribute("authscheme")) ||
            properties.getAttribute("authscheme").equalsIgnoreCase("NTLM"))
          destination.setAttribute("authscheme", "BASIC");
        if (haveAuthToken == 0 &&
            PlatformSupport.isNullOrEmpty(properties.getAttribute("authcookie"))) {
          // Fetching a cookie needs both user and password unless SSO is on.
          if (!usesso && (PlatformSupport.isNullOrEmpty(properties.getAttribute("user")) ||
              PlatformSupport.isNullOrEmpty(properties.getAttribute("password")))) {
            throw ExceptionFactory.create("SharePoint Exception",
                "You must either set an auth cookie or specify a username and password to connect to SharePoint Online."); 
          }
          if (cookieStatus(context).equals("old")) {
            // The helper receives the destination, which by now holds the site URL and credentials
            // copied above. The new cookie and its expiry are stored on the destination and also
            // as _persist_ properties for later calls.
            AuthCookieHelper cookieHelper = new AuthCookieHelper();
            cookieHelper.fetch(context, destination);
            destination.setAttribute("cookies", cookieHelper.cookie);
            properties.setAttribute("_persist_authcookie", cookieHelper.cookie);
            destination.setAttribute("expires", cookieHelper.expires);
            properties.setAttribute("_persist_expires", cookieHelper.expires);
          } else {
            // A cookie still valid for more than 30 minutes is reused from the persisted property.
            destination.setAttribute("cookies", properties.getAttribute("_persist_authcookie"));
          }
        }
      }
    }

    // ProxyServer, FirewallPort, ... as SharePointProps.applyConnectionSettings reads them: proxy_server, firewall_port, ...
    for (String via : new String[] {"proxy", "firewall"})
      for (String name : new String[] {"server", "port", "user", "password", "authscheme", "type"})
        if (!PlatformSupport.isNullOrEmpty(properties.getAttribute(via + name)))
          destination.setAttribute(via + "_" + name, properties.getAttribute(via + name));

    PlatformSupport.mergeSettings(destination, properties);
  }

  /**
   * Returns "new" only when _persist_expires, read as minutes since the epoch, lies more than 30
   * minutes ahead; a missing expiry gives "old". Example: expiry 1000 at current minute 960 leaves
   * 40 and gives "new", while at minute 975 it leaves 25 and gives "old". A non-numeric value
   * makes Long.parseLong throw NumberFormatException.
   */
  public static String cookieStatus(ActionContext context) throws ServiceException {
    DataItem props = ((SessionOps) context.getService("language.service")).getFormatter("_connection");
    String cookieStatus = "old";
    if (!PlatformSupport.isNullOrEmpty(props.getAttribute("_persist_expires"))) {
      long cookieExpiresIn = Long.parseLong(props.getAttribute("_persist_expires")) - ((new Date().getTime() / 1000) / 60);
      if (cookieExpiresIn > 30)
        cookieStatus = "new";
      else
        cookieStatus = "old";
    }
    return cookieStatus;
  }
}
