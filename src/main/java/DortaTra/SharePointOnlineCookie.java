package DortaTra;

/**
 * Gets a SharePoint Online Cookie.
 * 
 */
public class SharePointOnlineCookie implements CommandInterface, ClientListener {
    private ActionContext context;


    public String getDescription() {
        return "<rsb:info desc='Get SharePoint Online Cookie.'>"
                + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
                + SharePointProps.connectionInputs
                + "</rsb:info>";
    }

    public void execute(ActionContext context)
        throws ServiceException {

        this.context = context;
        String user = context.getInput("user");
        String password = context.getInput("password");
        String url = context.getInput("siteurl");
        String stsUrl = context.getInput("stsURL");
        boolean sso = PlatformSupport.toBoolean(
            context.getInput("usesso"), false);
        boolean systemSsp = PlatformSupport.toBoolean(
            context.getInput("usesystemsspi"),false);
        // This stays "none" when the authscheme input is empty.
        String authScheme = PlatformSupport.isNullOrEmpty(context.getInput("authscheme")) ? "none" :
            context.getInput("authscheme").toLowerCase();

        // Without SSO the user, password and site URL are all required. With SSO only the site URL
        // is, and user and password may be empty.
        if (!sso) {
            boolean userOrPasswordNullOrEmpty = PlatformSupport.isNullOrEmpty(user) || PlatformSupport.isNullOrEmpty(password);
            if (userOrPasswordNullOrEmpty || PlatformSupport.isNullOrEmpty(url)) {
                throw ExceptionFactory.create(
                    "SharePoint Exception",
                    "The user, password, or site URL cannot be empty.",
                    new Object[0]);
            }
        } else {
            if(PlatformSupport.isNullOrEmpty(url)){
                throw ExceptionFactory.create(
                        "SharePoint Exception",
                        "The site URL cannot be empty.",
                        new Object[0]);
            }
        }
        ProviderConfigClient connection = new ProviderConfigClient(this);
        SharePointProps.applyConnectionSettings(context, connection);
        connection.setUser(user);
        connection.setSiteURL(url);
        connection.config("SPOnlineAuth=true");
        connection.config("LogSPOnline=true");
        connection.setPassword(password);

        // The STS setting is only sent when one is given, so the default is kept otherwise.
        if (!PlatformSupport.isNullOrEmpty(stsUrl)) {
            connection.config("SPOnlineSTS=" + stsUrl);
        }

        if (sso) {
            connection.config("SPOnlineSSO=true");
            // SSO sign-in needs redirects followed.
            connection.config("FollowRedirects=1");
        }

        if(systemSsp){
            connection.config("UseSystemSSPI=True");
        }


        // The cookie comes from reading the SPOnlineSecurityCookies setting after all the settings
        // above are applied.
        try {
            String cookie = connection.config("SPOnlineSecurityCookies");
            context.setOutput("cookie", cookie);
        } finally {
            try {
                // The request and response are logged even when getting the cookie failed, but
                // only at verbosity 3 or above with a log file. The default verbosity is 1.
                int verbosity = PlatformSupport.toInt(
                    context.getInput("verbosity"), 1);

                String logFile = context.getInput("logfile");

                if ((verbosity >= 3) && (!PlatformSupport.isNullOrEmpty(logFile))) {
                    //logging authentication requests/responses
                    FileLogger.getLogger(logFile)
                        .log(3, "\r\nSPOnlineSSORequest:\r\n"
                            + connection.config("SPOnlineRequest"));

                    FileLogger.getLogger(logFile)
                        .log(3, "\r\nSPOnlineSSOResponse:\r\n"
                            + connection.config("SPOnlineResponse"));

                }
            } catch (Exception e) {
                //ignore
            }
        }
        // This is only reached on success, so a failure produces no output item.
        context.pushOutput();

    }

    public void onMessage(int type, String message) {
        //not used
    }

    public void onLog(String string) {

    }

    public void onError(int i, String string, String string1, String string2) {

    }

    public void onWarning(String string) {

    }

    //event listener
    public void onCertificate(
        byte[] certificate,
        String subject,
        String issuer,
        String status,
        boolean[] accept) {

        try {
            // A failed check leaves accept[0] as it was.
            accept[0] = BooleanSupport.checkCertificate(
                context, certificate, accept[0]);
        } catch (Throwable ex) {
            //ignore
        }

    }

}
