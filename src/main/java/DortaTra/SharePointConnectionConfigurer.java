package DortaTra;

import java.util.Date;

public class SharePointConnectionConfigurer {

  public static void configure(ActionContext context, ConnectionProperties destination)
      throws ServiceException {
    ConnectionProperties properties = ((SessionOps) context.getService("language.service")).getFormatter("_connection");
    boolean usesso = false;
    int havePassword = 0;
    int haveAuthCookie = 0;
    int haveToken = 0;
    int haveAuthToken = 0;
    String authScheme = "";

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("url"))) {
      destination.setProperty("siteurl", properties.getProperty("url"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("stsurl"))) {
      destination.setProperty("stsurl", properties.getProperty("stsurl"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("user"))) {
      destination.setProperty("user", properties.getProperty("user"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("usesso"))) {
      destination.setProperty("usesso", properties.getProperty("usesso"));
      usesso = PlatformSupport.toBoolean(properties.getProperty("usesso"), false);
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("authscheme"))) {
      authScheme = properties.getProperty("authscheme").toUpperCase();
      if (authScheme.equals("KERBEROSDELEGATION"))
        authScheme = "PROPRIETARY";
      destination.setProperty("authscheme", authScheme);
      if (usesso && !(authScheme.equals("NTLM") || authScheme.equals("NEGOTIATE"))) {
        throw ExceptionFactory.create("SharePoint Exception",
            "To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.");
      }
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("password"))) {
      destination.setProperty("password", properties.getProperty("password"));
      havePassword = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("authcookie"))) {
      destination.setProperty("authscheme", "NONE");
      destination.setProperty("cookies", properties.getProperty("authcookie"));
      haveAuthCookie = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("accesstoken"))) {
      destination.setProperty("authscheme", "NONE");
      destination.setProperty("accesstoken", properties.getProperty("accesstoken"));
      haveAuthToken = 1;
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("kerberostoken"))) {
      destination.setProperty("kerberostoken", properties.getProperty("kerberostoken"));
      haveToken = 1;
    }

    if (!usesso && havePassword == 0 && haveAuthCookie == 0 && haveToken == 0 && haveAuthToken ==0) {
      throw ExceptionFactory.create("SharePoint Exception",
          "You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.");
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("kerberosspn"))) {
      destination.setProperty("kerberosspn", properties.getProperty("kerberosspn"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("accesstoken"))) {
      destination.setProperty("accesstoken", properties.getProperty("accesstoken"));
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("folderoption")))
      destination.setProperty("folderoption", properties.getProperty("folderoption"));
    else {
      destination.setProperty("folderoption", "RecursiveAll");
    }

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("usesystemsspi")))
      destination.setProperty("usesystemsspi", properties.getProperty("usesystemsspi"));
    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("usedisplaynames")))
      destination.setProperty("usedisplaynames", properties.getProperty("usedisplaynames"));
    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("createmultilookupidcolumns")))
      destination.setProperty("createmultilookupidcolumns",
          properties.getProperty("createmultilookupidcolumns"));

    if (!PlatformSupport.isNullOrEmpty(properties.getProperty("sharepointedition"))) {
      String sharepointEdition = properties.getProperty("sharepointedition").toLowerCase().replace(" ", "");
      destination.setProperty("edition", sharepointEdition);
      if (sharepointEdition.equals("sharepointonline") || sharepointEdition.equals("online")) {
        if (PlatformSupport.isNullOrEmpty(properties.getProperty("authscheme")) ||
            properties.getProperty("authscheme").equals("NTLM"))
          destination.setProperty("authscheme", "BASIC");
        if (haveAuthToken == 0 &&
            PlatformSupport.isNullOrEmpty(properties.getProperty("authcookie"))) {
          if (!usesso && (PlatformSupport.isNullOrEmpty(properties.getProperty("user")) ||
              PlatformSupport.isNullOrEmpty(properties.getProperty("password")))) {
            throw ExceptionFactory.create("SharePoint Exception",
                "You must either set an auth cookie or specify a username and password to connect to SharePoint Online."); 
          }
          if (cookieStatus(context).equals("old")) {
            AuthCookieHelper cookieHelper = new AuthCookieHelper();
            cookieHelper.fetch(context, destination);
            destination.setProperty("cookies", cookieHelper.cookie);
            properties.setProperty("_persist_authcookie", cookieHelper.cookie);
            destination.setProperty("expires", cookieHelper.expires);
            properties.setProperty("_persist_expires", cookieHelper.expires);
          } else {
            destination.setProperty("cookies", properties.getProperty("_persist_authcookie"));
          }
        }
      }
    }

    PlatformSupport.mergeSettings(destination, properties);
  }

  public static String cookieStatus(ActionContext context) throws ServiceException {
    SessionProperties props = ((SessionActionContext) context).getStore().getProperties("_connection");
    String cookieStatus = "old";
    if (!PlatformSupport.isNullOrEmpty(props.getProperty("_persist_expires"))) {
      long cookieExpiresIn = Long.parseLong(props.getProperty("_persist_expires")) - ((new Date().getTime() / 1000) / 60);
      if (cookieExpiresIn > 30)
        cookieStatus = "new";
      else
        cookieStatus = "old";
    }
    return cookieStatus;
  }
}
