/*
 * Helpers shared by the server actions: input declaration strings, date and template-id
 * conversions, and routines that copy an action's inputs onto a connection client and log its
 * traffic. Each applyConnectionSettings overload reads named inputs from an ActionContext and
 * pushes them into one of three client types, through setters and key=value config strings, so a
 * caller configures a client with it before sending a request. After the request, logSoapTraffic
 * or logSoapTrafficAndError reads the same context's logfile and verbosity inputs and pulls the
 * exchanged headers and bodies back out of that client. The template-id table is built on first
 * use and shared by both template lookups.
 */
package DortaTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Properties
class SharePointProps {

	public static String sharePointPrefix = "sps";

	/**
	 * Declares the two logging inputs that logSoapTraffic and logError read by these names;
	 * allInputs appends this string last.
	 */
	public static String logInputs = 
		"<input name=logfile      desc='Specifies a file where the request and response XML is logged.'/>" +
		"<input name=verbosity    desc='An integer describing the level of logging detail to use.'/>";

	/**
	 * Each input element gives the name the code reads through context.getInput, a description,
	 * and optionally a required flag and the source setting it can be filled from; siteurl is the
	 * only one here marked required=true.
	 */
	public static String connectionInputs =
		"<input name=siteurl         desc='The URL to use for connecting to the SharePoint server.' required=true source='sharepoint_url' />" +
		"<input name=stsurl         desc='The STS URL to use for connecting to the SharePoint server.' source='sharepoint_stsurl' />" +
		"<input name=user           desc='The user to use for authenticating to the SharePoint server.' required=false source='sharepoint_user' />" +
		"<input name=password       desc='The password to use for authenticating to the SharePoint server.' required=false source='sharepoint_password' />";

	/**
	 * The full connection input set: connectionInputs first, then the authentication, firewall and
	 * proxy inputs, then logInputs. The values attributes list choices that the
	 * applyConnectionSettings overloads match after lowercasing, e.g. NTLM becomes ntlm and maps
	 * to auth scheme 4.
	 */
	public static String allInputs = connectionInputs
			+ "<input name=edition        desc='The edition of sharepoint being used. Enter either SharePoint Online or SharePoint OnPremise.' />"
			+ "<input name=cookies        desc='The cookies to use for authenticating to the online SharePoint server.' />"
			+ "<input name=authscheme\t\t  desc='The scheme to use when authenticating to the SharePoint server.' values='BASIC,DIGEST,FORMS,NONE,NTLM,NEGOTIATE,PROPRIETARY' default='NTLM' />"
			+ "<input name=kerberosspn    desc='The Service Principal Name for the Kerberos Domain Controller.' />"
			+ "<input name=usesso         desc='Whether or not to use Single Sign-On to authenticate to SharePoint.' />"
			+ "<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/>"
			+ "<input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>"
			+ "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />"
			+ "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />"
			+ "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />"
			+ "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />"
			+ "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
			+ "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />"
			+ "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' "
							 + "source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"
			+ "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />"
			+ "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />"
			+ "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />"
			+ "<input name='proxy_authscheme'  desc=\"The proxy server's authentication scheme.\"  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />"
			+ "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
			+ "<input name='proxy_ssltype'     desc=\"The proxy server's SSL type.\"  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"
			+ logInputs;
	
	public static String libraryInput =
		"<input name=library      desc='The name of the library on the SharePoint server.' required=true "
		+ "source='sharepoint_library' />";
	
	public static String listInput =
		"<input name=list             desc='The name of the list on the SharePoint server.' required=true "
		+ "source='sharepoint_list' />";

	/**
	 * Uses the same input name and source as listInput, but its description allows either a list
	 * name or an ID.
	 */
	public static String listOrIdInput =
		"<input name=list      desc='The name or ID of the list on the SharePoint server.' required=true "
		+ "source='sharepoint_list' />";

	public static String operationsPrefix = "spsops";
	
	/**
	 * The parse pattern toDisplayDate applies after it has inserted any missing dashes.
	 */
	public static String isoDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The output pattern for toDisplayDate: month and day without zero padding, a 12-hour clock
	 * and an AM/PM marker from the aaa letters.
	 */
	public static String usDateTimeFormat = "M/d/yyyy h:mm:ss aaa";

	/**
	 * addRowsFromHashtables reads the value under this key as the title it passes to pushItem;
	 * itemDescColumn supplies the description the same way.
	 */
	public static String itemTitleColumn = "_item_title_";
	public static String itemDescColumn = "_item_desc_";

	public static final int firstKind = 0;
	public static final int secondKind = 1;
	public static final int thirdKind = 2;
	public static final int fourthKind = 3;
	public static final int fifthKind = 4;
	public static final int sixthKind = 5;
	public static final int seventhKind = 6;
	public static final int eighthKind = 7;

	// Supported SharePoint OOB List Template Names
	private static Hashtable templateIdCache = null;
	/**
	 * These comma-separated names match the keys of the template-id table one for one, so every
	 * name here resolves through getListTemplateId; a new template must be added in both places.
	 */
	public static String listTemplateNames = "GenericList,DocumentLibrary,Survey,Links,Announcements,Contacts,Events,Tasks,DiscussionBoard,PictureLibrary,DataSources,"
			+ "WebTemplateCatalog,UserInformation,WebPartCatalog,ListTemplateCatalog,XMLForm,MasterPageCatalog,NoCodeWorkflows,WorkflowProcess,WebPageLibrary,CustomGrid,"
			+ "DataConnectionLibrary,WorkflowHistory,GanttTasks,Meetings,Agenda,MeetingUser,Decision,MeetingObjective,TextBox,ThingsToBring,HomePageLibrary,Posts,Comments,"
			+ "Categories,IssueTracking,AdminTasks";
	
	/**
	 * Copies the action's connection inputs onto a ProviderConfigClient. The HttpClientSession and
	 * SoapServiceConfig overloads below run the same steps in the same order, so a change to one
	 * must be repeated in all three. Order matters because later steps can override earlier ones:
	 * the online single sign-on branch resets the auth scheme chosen from authscheme.
	 */
	public static void applyConnectionSettings(ActionContext context, ProviderConfigClient p) throws ServiceException {
		String s;

		p.setSiteURL(context.getInput("siteurl"));
		
		s = context.getInput("timeout");
		int n = (int) NumberParser.parse(s);
		p.setTimeout(n);

		p.setUser(context.getInput("user"));
		p.setPassword(context.getInput("password"));
		s = context.getInput("cookies");
		if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
			// An asterisk asks for cookies looked up by the site URL, in place of a literal cookie
			// string.
			if ( s.equals("*") ) {
				s = SharePointProps.getCookiesForSite(context.getInput("siteurl"));
			}
			p.config("HttpCookies=" + s);
		}
		
		s = context.getInput("recordtofile");
		if (! PlatformSupport.isNullOrEmpty(s)) {
			p.config("RecordToFile=\"" + s + "\"");
		}

		p.config("UserAgent=Data Provider Engine - www.dataprovider.example");

		// An empty authscheme is treated as none and gets scheme 3. Matching is case-insensitive,
		// so NTLM and ntlm both give 4. A value that matches no branch leaves setAuthScheme
		// uncalled.
		s = PlatformSupport.isNullOrEmpty(context.getInput("authscheme")) ? "none" : context.getInput("authscheme").toLowerCase();
		if (s.equals("basic")) {
			p.setAuthScheme(0);
		} else if (s.equals("digest")) {
			p.setAuthScheme(1);
		} else if (s.equals("proprietary")) {
			p.setAuthScheme(2);
		} else if (s.equals("none")) {
			p.setAuthScheme(3);
		} else if (s.equals("ntlm")) {
			p.setAuthScheme(4);
		} else if (s.equals("negotiate")) {
			// Negotiate is the only branch that reads the Kerberos realm and KDC inputs, and it
			// passes each one on only when it is non-empty.
			p.setAuthScheme(5);
			p.config("AutoSetKerberosProps=true");
			s = context.getInput("kerberosrealm");
			if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
				p.config("KerberosRealm=" + s);
			}
			s = context.getInput("kerberoskdc");
			if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
				p.config("KerberosKDC=" + s);
			}
		} else if (s.equals("forms")) {
			// Forms sets a config flag and does not call setAuthScheme, so the scheme keeps
			// whatever value the client already had.
			p.config("FormBasedAuth=True");
		}

		s = context.getInput("accesstoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("Authorization=" + s);
		}

		s = context.getInput("kerberostoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("KerberosToken=" + s);
		}

		s = context.getInput("kerberosspn");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			// The SPN is wrapped in double quotes inside the config string, unlike the realm and
			// KDC values.
			p.config("KerberosSPN=\"" + s + "\"");
		}

		s = context.getInput("edition");
		// Lowercasing and removing spaces lets both spellings match: 'SharePoint Online' becomes
		// 'sharepointonline', and 'Online' becomes 'online'.
		s = PlatformSupport.isNullOrEmpty(s) ? s : s.toLowerCase().replace(" ", "");
		if (!PlatformSupport.isNullOrEmpty(s) && (s.equals("sharepointonline") || s.equals("online"))) {
			// Single sign-on applies only to the online edition, and only when usesso parses as
			// true; an absent usesso counts as false. It forces scheme 3, overriding the
			// authscheme choice above, so this block must stay after that choice.
			if( PlatformSupport.toBoolean(context.getInput("usesso"), false) ) {
				p.config("SPOnlineSSO=true");
				p.setAuthScheme(3);
				p.config("FollowRedirects=1");
			}
		}

		// Firewall settings apply only when a firewall server is given. A firewall_type of none,
		// or any value other than tunnel, socks4 or socks5, leaves setFirewallType uncalled.
		if (!PlatformSupport.isNullOrEmpty(context.getInput("firewall_server"))) {
			p.initFirewall();
			p.setFirewallHost(context.getInput("firewall_server"));
			n = (int) NumberParser.parse(context.getInput("firewall_port"));
			p.setFirewallPort(n);
			p.setFirewallUser(context.getInput("firewall_user"));
			p.setFirewallPassword(context.getInput("firewall_password"));

			s = context.getInput("firewall_type").toLowerCase();

			if (s.equals("tunnel")) {
				p.setFirewallType(1);
			} else if (s.equals("socks4")) {
				p.setFirewallType(2);
			} else if (s.equals("socks5")) {
				p.setFirewallType(3);
			}
		}
		if (!PlatformSupport.isNullOrEmpty(context.getInput("proxy_server"))) {
			p.initProxy();
			p.setProxyServer(context.getInput("proxy_server"));
			n = (int) NumberParser.parse(context.getInput("proxy_port"));
			p.setProxyPort(n);
			p.setProxyUser(context.getInput("proxy_user"));
			p.setProxyPassword(context.getInput("proxy_password"));
			p.setProxySSLType(0);
			// Starting from an empty string avoids lowercasing a missing input. An empty or
			// unrecognised proxy_authscheme matches no branch, so setProxyAuthScheme is not
			// called.
			s = "";
			if ( !(PlatformSupport.isNullOrEmpty(context.getInput("proxy_authscheme"))) ) {
				s = context.getInput("proxy_authscheme").toLowerCase();
			}
			
			// Uses the same string-to-number mapping as the main auth scheme, from basic 0 to
			// negotiate 5, but with no forms branch.
			if( s.equals("basic") ) {
				p.setProxyAuthScheme(0);
			} else if( s.equals("digest") ) {
				p.setProxyAuthScheme(1);
			} else if( s.equals("proprietary") ) {
				p.setProxyAuthScheme(2);
			} else if( s.equals("none") ) {
				p.setProxyAuthScheme(3);
			} else if( s.equals("ntlm")) {
				p.setProxyAuthScheme(4);
			} else if( s.equals("negotiate")) {
				p.setProxyAuthScheme(5);
			}
		}
	}

	/**
	 * Runs the same steps as the ProviderConfigClient overload, applied to an HttpClientSession.
	 */
	public static void applyConnectionSettings(ActionContext context, HttpClientSession p) throws ServiceException {
		String s;

		p.setSiteURL(context.getInput("siteurl"));

		s = context.getInput("timeout");
		int n = (int) NumberParser.parse(s);
		p.setTimeout(n);

		p.setUser(context.getInput("user"));
		p.setPassword(context.getInput("password"));
		s = context.getInput("cookies");
		if (!(PlatformSupport.isNullOrEmpty(s))) {
			if (s.equals("*")) {
				s = SharePointProps.getCookiesForSite(context.getInput("siteurl"));
			}
			p.config("HttpCookies=" + s);
		}

		s = context.getInput("recordtofile");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("RecordToFile=\"" + s + "\"");
		}

		p.config("UserAgent=Data Provider Engine - www.dataprovider.example");

		// As in the first overload, an empty authscheme becomes none, which maps to 3.
		s = PlatformSupport.isNullOrEmpty(context.getInput("authscheme")) ? "none" : context.getInput("authscheme").toLowerCase();
		if (s.equals("basic")) {
			p.setAuthScheme(0);
		} else if (s.equals("digest")) {
			p.setAuthScheme(1);
		} else if (s.equals("proprietary")) {
			p.setAuthScheme(2);
		} else if (s.equals("none")) {
			p.setAuthScheme(3);
		} else if (s.equals("ntlm")) {
			p.setAuthScheme(4);
		} else if (s.equals("negotiate")) {
			p.setAuthScheme(5);
			p.config("AutoSetKerberosProps=true");
			s = context.getInput("kerberosrealm");
			if (!(PlatformSupport.isNullOrEmpty(s))) {
				p.config("KerberosRealm=" + s);
			}
			s = context.getInput("kerberoskdc");
			if (!(PlatformSupport.isNullOrEmpty(s))) {
				p.config("KerberosKDC=" + s);
			}
		} else if (s.equals("forms")) {
			p.config("FormBasedAuth=True");
		}

		s = context.getInput("accesstoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("Authorization=" + s);
		}

		s = context.getInput("kerberostoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("KerberosToken=" + s);
		}

		s = context.getInput("kerberosspn");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("KerberosSPN=\"" + s + "\"");
		}

		s = context.getInput("edition");
		s = PlatformSupport.isNullOrEmpty(s) ? s : s.toLowerCase().replace(" ", "");
		if (!PlatformSupport.isNullOrEmpty(s) && (s.equals("sharepointonline") || s.equals("online"))) {
			// As above, SSO for the online edition overrides the scheme picked from authscheme.
			if (PlatformSupport.toBoolean(context.getInput("usesso"), false)) {
				p.config("SPOnlineSSO=true");
				p.setAuthScheme(3);
				p.config("FollowRedirects=1");
			}
		}

		if (!PlatformSupport.isNullOrEmpty(context.getInput("firewall_server"))) {
			p.initFirewall();
			p.setFirewallHost(context.getInput("firewall_server"));
			n = (int) NumberParser.parse(context.getInput("firewall_port"));
			p.setFirewallPort(n);
			p.setFirewallUser(context.getInput("firewall_user"));
			p.setFirewallPassword(context.getInput("firewall_password"));

			s = context.getInput("firewall_type").toLowerCase();

			if (s.equals("tunnel")) {
				p.setFirewallType(1);
			} else if (s.equals("socks4")) {
				p.setFirewallType(2);
			} else if (s.equals("socks5")) {
				p.setFirewallType(3);
			}
		}
		if (!PlatformSupport.isNullOrEmpty(context.getInput("proxy_server"))) {
			p.initProxy();
			p.setProxyServer(context.getInput("proxy_server"));
			n = (int) NumberParser.parse(context.getInput("proxy_port"));
			p.setProxyPort(n);
			p.setProxyUser(context.getInput("proxy_user"));
			p.setProxyPassword(context.getInput("proxy_password"));
			p.setProxySSLType(0);
			s = "";
			if (!(PlatformSupport.isNullOrEmpty(context.getInput("proxy_authscheme")))) {
				s = context.getInput("proxy_authscheme").toLowerCase();
			}

			if (s.equals("basic")) {
				p.setProxyAuthScheme(0);
			} else if (s.equals("digest")) {
				p.setProxyAuthScheme(1);
			} else if (s.equals("proprietary")) {
				p.setProxyAuthScheme(2);
			} else if (s.equals("none")) {
				p.setProxyAuthScheme(3);
			} else if (s.equals("ntlm")) {
				p.setProxyAuthScheme(4);
			} else if (s.equals("negotiate")) {
				p.setProxyAuthScheme(5);
			}
		}
	}
	/**
	 * Runs the same steps as the ProviderConfigClient overload, applied to a SoapServiceConfig.
	 */
	public static void applyConnectionSettings(ActionContext context, SoapServiceConfig p) throws ServiceException {
		String s;

		p.setSiteURL(context.getInput("siteurl"));
		
		s = context.getInput("timeout");
		int n = (int) NumberParser.parse(s);
		p.setTimeout(n);

		p.setUser(context.getInput("user"));
		p.setPassword(context.getInput("password"));
		s = context.getInput("cookies");
		if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
			if ( s.equals("*") ) {
				s = SharePointProps.getCookiesForSite(context.getInput("siteurl"));
			}
			p.config("HttpCookies=" + s);
		}
		
		s = context.getInput("recordtofile");
		if (! PlatformSupport.isNullOrEmpty(s)) {
			p.config("RecordToFile=\"" + s + "\"");
		}

		p.config("UserAgent=Data Provider Engine - www.dataprovider.example");

		s = PlatformSupport.isNullOrEmpty(context.getInput("authscheme")) ? "none" : context.getInput("authscheme").toLowerCase();
		if (s.equals("basic")) {
			p.setAuthScheme(0);
		} else if (s.equals("digest")) {
			p.setAuthScheme(1);
		} else if (s.equals("proprietary")) {
			p.setAuthScheme(2);
		} else if (s.equals("none")) {
			p.setAuthScheme(3);
		} else if (s.equals("ntlm")) {
			p.setAuthScheme(4);
		} else if (s.equals("negotiate")) {
			p.setAuthScheme(5);
			p.config("AutoSetKerberosProps=true");
			s = context.getInput("kerberosrealm");
			if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
				p.config("KerberosRealm=" + s);
			}
			s = context.getInput("kerberoskdc");
			if ( !(PlatformSupport.isNullOrEmpty(s)) ) {
				p.config("KerberosKDC=" + s);
			}
		} else if (s.equals("forms")) {
			p.config("FormBasedAuth=True");
		}

		s = context.getInput("accesstoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("Authorization=" + s);
		}

		s = context.getInput("kerberostoken");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("KerberosToken=" + s);
		}

		s = context.getInput("kerberosspn");
		if (!PlatformSupport.isNullOrEmpty(s)) {
			p.config("KerberosSPN=\"" + s + "\"");
		}

		s = context.getInput("edition");
		s = PlatformSupport.isNullOrEmpty(s) ? s : s.toLowerCase().replace(" ", "");
		if (!PlatformSupport.isNullOrEmpty(s) && (s.equals("sharepointonline") || s.equals("online"))) {
			if( PlatformSupport.toBoolean(context.getInput("usesso"), false) ) {
				p.config("SPOnlineSSO=true");
				// Scheme 3 is the value none maps to above, so an SSO connection sends no
				// credentials through the regular scheme.
				p.setAuthScheme(3);
				p.config("FollowRedirects=1");
			}
		}

		if (!PlatformSupport.isNullOrEmpty(context.getInput("firewall_server"))) {
			p.initFirewall();
			p.setFirewallHost(context.getInput("firewall_server"));
			n = (int) NumberParser.parse(context.getInput("firewall_port"));
			p.setFirewallPort(n);
			p.setFirewallUser(context.getInput("firewall_user"));
			p.setFirewallPassword(context.getInput("firewall_password"));

			s = context.getInput("firewall_type").toLowerCase();

			if (s.equals("tunnel")) {
				p.setFirewallType(1);
			} else if (s.equals("socks4")) {
				p.setFirewallType(2);
			} else if (s.equals("socks5")) {
				p.setFirewallType(3);
			}
		}
		if (!PlatformSupport.isNullOrEmpty(context.getInput("proxy_server"))) {
			p.initProxy();
			p.setProxyServer(context.getInput("proxy_server"));
			n = (int) NumberParser.parse(context.getInput("proxy_port"));
			p.setProxyPort(n);
			p.setProxyUser(context.getInput("proxy_user"));
			p.setProxyPassword(context.getInput("proxy_password"));
			p.setProxySSLType(0);
			s = "";
			if ( !(PlatformSupport.isNullOrEmpty(context.getInput("proxy_authscheme"))) ) {
				s = context.getInput("proxy_authscheme").toLowerCase();
			}
			
			if( s.equals("basic") ) {
				p.setProxyAuthScheme(0);
			} else if( s.equals("digest") ) {
				p.setProxyAuthScheme(1);
			} else if( s.equals("proprietary") ) {
				p.setProxyAuthScheme(2);
			} else if( s.equals("none") ) {
				p.setProxyAuthScheme(3);
			} else if( s.equals("ntlm")) {
				p.setProxyAuthScheme(4);
			} else if( s.equals("negotiate")) {
				p.setProxyAuthScheme(5);
			}
		}
	}

	/**
	 * Writes the last request's and response's headers and bodies, read back from the client's
	 * config, to the log named by logfile. Nothing is written when logfile is empty. Any Exception
	 * raised while logging is discarded, so a logging failure does not reach the calling action.
	 */
	public static void logSoapTraffic(ActionContext context, HttpClientSession p) throws ServiceException {
		try {
			String logFile = context.getInput("logfile");
			if( !PlatformSupport.isNullOrEmpty(logFile) ) {
				String verbosity = context.getInput("verbosity");
				// The Kerberos log is added only when verbosity is exactly 3 and the scheme is 5,
				// the value negotiate maps to. Calling "3".equals also tolerates a missing
				// verbosity.
				if( "3".equals(verbosity) && p.getAuthScheme() == 5 ) {
					FileLogger.getLogger(logFile).log(3, "\r\nKerberosLog:" + p.config("KerberosLog"));
				}
				// Request and response are logged at level 2, one below the Kerberos log's level
				// 3.
				FileLogger.getLogger(logFile).log(2, "\r\nRequest:" + p.config("SentHeaders") + "\r\n" + p.config("SOAPRequest"));
				FileLogger.getLogger(logFile).log(2, "\r\nResponse:" + p.config("TransferredHeaders") + "\r\n" + p.config("SOAPResponse"));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Does the same as the HttpClientSession overload, for a ProviderConfigClient.
	 */
	public static void logSoapTraffic(ActionContext context, ProviderConfigClient p) throws ServiceException {
		try {
			String logFile = context.getInput("logfile");
			if( !PlatformSupport.isNullOrEmpty(logFile) ) {
				String verbosity = context.getInput("verbosity");
				if( "3".equals(verbosity) && p.getAuthScheme() == 5 ) {
					FileLogger.getLogger(logFile).log(3, "\r\nKerberosLog:" + p.config("KerberosLog"));
				}
				FileLogger.getLogger(logFile).log(2, "\r\nRequest:" + p.config("SentHeaders") + "\r\n" + p.config("SOAPRequest"));
				FileLogger.getLogger(logFile).log(2, "\r\nResponse:" + p.config("TransferredHeaders") + "\r\n" + p.config("SOAPResponse"));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Logs the exception's message at level 3 when logfile is set. Any failure while logging is
	 * discarded.
	 */
	public static void logError(ActionContext context, Exception e) throws ServiceException {
		try {
			String logFile = context.getInput("logfile");
 			if( !PlatformSupport.isNullOrEmpty(logFile) ) {
 				FileLogger.getLogger(logFile).log(3, "\r\nError returned:" + e.getMessage());
 			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Unlike the other two overloads, this one defaults a missing verbosity to 2 before comparing,
	 * which keeps verbosity.equals from being called on null.
	 */
	public static void logSoapTraffic(ActionContext context, SoapServiceConfig p) throws ServiceException {
		try {
			String logFile = context.getInput("logfile");
			if( !PlatformSupport.isNullOrEmpty(logFile) ) {
				String verbosity = context.getInput("verbosity");
				if( PlatformSupport.isNullOrEmpty(verbosity) ) {
					verbosity = "2";
				}

			    DateFormatter.now().format("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				if( verbosity.equals("3") && p.getAuthScheme() == 5 ) {
					FileLogger.getLogger(logFile).log(3, "\r\nKerberosLog:" + p.config("KerberosLog"));
				}
				FileLogger.getLogger(logFile).log(2, "\r\nRequest:" + p.config("SentHeaders") + "\r\n" + p.config("SOAPRequest"));
				FileLogger.getLogger(logFile).log(2, "\r\nResponse:" + p.config("TransferredHeaders") + "\r\n" + p.config("SOAPResponse"));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Logs the traffic before the error, so the error message follows the response in the log.
	 */
	public static void logSoapTrafficAndError(ActionContext context, HttpClientSession p, Exception e) throws ServiceException {
		logSoapTraffic(context, p);
		logError(context, e);
	}

	public static void logSoapTrafficAndError(ActionContext context, ProviderConfigClient p, Exception e) throws ServiceException {
		logSoapTraffic(context, p);
		logError(context, e);
	}

	public static void logSoapTrafficAndError(ActionContext context, SoapServiceConfig p, Exception e) throws ServiceException {
		logSoapTraffic(context, p);
		logError(context, e);
	}

	/**
	 * Converts an ISO-style timestamp to the US display pattern. Null or empty input comes back
	 * unchanged, and so does any value that fails to parse, though it may already have dashes
	 * inserted by the step below.
	 */
	public static String toDisplayDate(String fmtDate) {
		if( PlatformSupport.isNullOrEmpty(fmtDate) ) {
			return fmtDate;
		}
		
		// make sure date is in proper ISO format
		if( fmtDate.indexOf("-") < 0 && fmtDate.length() > 8 ) {
			// A value with no dash and more than eight characters is taken as compact year, month
			// and day followed by the time: 'YYYYMMDD hh:mm:ss' becomes 'YYYY-MM-DD hh:mm:ss'. A
			// value of exactly eight characters skips this step.
			fmtDate = fmtDate.substring(0, 4) + "-" + fmtDate.substring(4, 6) + "-" + fmtDate.substring(6, 8) +
				fmtDate.substring(8);
		}
		
		try {
			// Parses with isoDateTimeFormat and reformats with usDateTimeFormat, so an hour of 14
			// is shown as 2 with the PM marker.
			return DateFormatter.parse(fmtDate, SharePointProps.isoDateTimeFormat).format(SharePointProps.usDateTimeFormat);
		} catch (Exception dx) {
			return fmtDate;
		}
	}
	
	/**
	 * Turns each hashtable in v into one item. Every entry is set as an output named by its key,
	 * and only then is pushItem called for that hashtable. Keys must be Strings, or the cast
	 * throws ClassCastException.
	 */
	public static void addRowsFromHashtables(ActionContext context, Vector v) throws ServiceException{
		for( int i = 0; i < v.size(); i++ ) {
			Hashtable h = (Hashtable) v.get(i);
			Enumeration en = h.keys();
			while( en.hasMoreElements() ) {
				String key = (String) en.nextElement();
				context.setOutput(key, "" + h.get(key));
			}
			// A hashtable without the title or description key passes the text null here, because
			// "" + null yields "null"; a null value set as an output above becomes the same text.
			context.pushItem("" + h.get(SharePointProps.itemTitleColumn), "" + h.get(SharePointProps.itemDescColumn));
		}
	}

	public static String attributeXPath(String localName){
		return "./@" + localName;		
		}

	/**
	 * Builds the name-to-id table on the first call and returns the same instance afterwards. Ids
	 * are stored as strings, e.g. DocumentLibrary maps to "101".
	 */
	private static Hashtable getListTemplateIds() {
		if (templateIdCache == null) {
			templateIdCache = new Hashtable();
			templateIdCache.put("GenericList", "100");
			templateIdCache.put("DocumentLibrary", "101");
			templateIdCache.put("Survey", "102");
			templateIdCache.put("Links", "103");
			templateIdCache.put("Announcements", "104");
			templateIdCache.put("Contacts", "105");
			templateIdCache.put("Events", "106");
			templateIdCache.put("Tasks", "107");
			templateIdCache.put("DiscussionBoard", "108");
			templateIdCache.put("PictureLibrary", "109");
			templateIdCache.put("DataSources", "110");
			templateIdCache.put("WebTemplateCatalog", "111");
			templateIdCache.put("UserInformation", "112");
			templateIdCache.put("WebPartCatalog", "113");
			templateIdCache.put("ListTemplateCatalog", "114");
			templateIdCache.put("XMLForm", "115");
			templateIdCache.put("MasterPageCatalog", "116");
			templateIdCache.put("NoCodeWorkflows", "117");
			templateIdCache.put("WorkflowProcess", "118");
			templateIdCache.put("WebPageLibrary", "119");
			templateIdCache.put("CustomGrid", "120");
			templateIdCache.put("DataConnectionLibrary", "130");
			templateIdCache.put("WorkflowHistory", "140");
			templateIdCache.put("GanttTasks", "150");
			templateIdCache.put("Meetings", "200");
			templateIdCache.put("Agenda", "201");
			templateIdCache.put("MeetingUser", "202");
			templateIdCache.put("Decision", "204");
			templateIdCache.put("MeetingObjective", "207");
			templateIdCache.put("TextBox", "210");
			templateIdCache.put("ThingsToBring", "211");
			templateIdCache.put("HomePageLibrary", "212");
			templateIdCache.put("Posts", "301");
			templateIdCache.put("Comments", "302");
			templateIdCache.put("Categories", "303");
			templateIdCache.put("IssueTracking", "1100");
			templateIdCache.put("AdminTasks", "1200");
		}
		return templateIdCache;
	}

	/**
	 * Looks up a template by its exact, case-sensitive name, e.g. Tasks gives "107". An unknown
	 * name gives null, and a null name makes Hashtable.containsKey throw NullPointerException.
	 */
	public static String getListTemplateId(String tname) {
		String tid = null;
		Hashtable h = getListTemplateIds();
		if (h.containsKey(tname)) {
			tid = (String) h.get(tname);
		}
		return tid;
	}

	/**
	 * Does a reverse lookup by scanning every entry for a matching id, e.g. 101 gives
	 * DocumentLibrary. Null or empty input is returned unchanged, and an unmatched id gives null.
	 * No two entries share an id, so the first match is the only one.
	 */
	public static String getListTemplateName(String tid) {
		if (PlatformSupport.isNullOrEmpty(tid)) {
			return tid;
		}
		String tname = null;
		Hashtable h = getListTemplateIds();
		Enumeration en = h.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String val = (String) h.get(key);
			if (val.toLowerCase().equals(tid.toLowerCase())) {
				tname = key;
				break;
			}
		}
		return tname;
	}
	private static String getCookiesForSite(String domain) {
		if( PlatformSupport.isNullOrEmpty(domain) ) {
			return "";
		}
		return "";
	}
}
