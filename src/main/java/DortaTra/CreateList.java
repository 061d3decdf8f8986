/*
 * Creates a list on a remote site through a config client, then sets each optional list property
 * whose input is non-empty, one call per property, and logs the SOAP traffic after each call. It
 * registers itself as the client's callback. Most callbacks ignore their data, while
 * verifyCertificate uses the context stored by execute. Any failure is logged together with the
 * traffic and rethrown as ActionException. On success, result is set to "true".
 */
package DortaTra;

public class CreateList implements CommandInterface, ProviderCallback
{
	/**
	 * Saved by execute so verifyCertificate, which the client calls back, can reach it. It is null
	 * until execute runs.
	 */
	private ActionContext context;

	public void execute(final ActionContext ctx) throws ServiceException {
		// Set before the client is built, because certificate callbacks may arrive during any
		// request below.
		context = ctx;
		final ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(ctx, null);
			client.config("UsePlatformHTTPClient=true");
		}

		final String list = ctx.getInput("list");
		try {
			// The template name is mapped to its id and parsed as a number, then narrowed to int.
			client.setListInfo(list, ctx.getInput("description"),
					(int) NumberParser.parse(SharePointProps.getListTemplateId(ctx
							.getInput("template"))));
			// Logged after each call, so the recorded traffic follows every request in order.
			SharePointProps.logSoapTraffic(ctx, client);
			
			// Absent or empty inputs are skipped, so only the properties the caller gave are sent,
			// in this fixed order.
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("allowmultiresponses"))) {
				client.setListProperty(list, "AllowMultiResponses", ctx.getInput("allowmultiresponses"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("direction"))) {
				client.setListProperty(list, "Direction", ctx.getInput("direction"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("enableassignedtoemail"))) {
				client.setListProperty(list, "EnableAssignedToEmail", ctx.getInput("enableassignedtoemail"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("enableattachments"))) {
				client.setListProperty(list, "EnableAttachments", ctx.getInput("enableattachments"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("enablemoderation"))) {
				client.setListProperty(list, "EnableModeration", ctx.getInput("enablemoderation"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("enableversioning"))) {
				client.setListProperty(list, "EnableVersioning", ctx.getInput("enableversioning"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("hidden"))) {
				client.setListProperty(list, "Hidden", ctx.getInput("hidden"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("multipledatalist"))) {
				client.setListProperty(list, "MultipleDataList", ctx.getInput("multipledatalist"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("ordered"))) {
				client.setListProperty(list, "Ordered", ctx.getInput("ordered"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("showuser"))) {
				client.setListProperty(list, "ShowUser", ctx.getInput("showuser"));
				SharePointProps.logSoapTraffic(ctx, client);
			}
		} catch (final Exception e) {
			// The traffic is logged before rethrowing. setListInfo may already have run if a later
			// property call failed.
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}

		// Reached only when every call above succeeded.
		ctx.setOutput("result", "true");
		ctx.log("Successfully created list "
				+ ctx.getInput("list"), null);
	}

	@Override
	public String getDescription() {
		// Returns the operation's metadata: its inputs with descriptions, allowed values and
		// defaults, and its single result output.
		return "<rsb:info desc='Creates a list on a SharePoint site.'>"
				+ ProviderSchema.opsNamespace (SharePointProps.sharePointPrefix)
				+ SharePointProps.allInputs
				+ SharePointProps.listInput
				+ "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />"
				+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
				+ "<input name=template        desc='The name of the template to use for the list creation.' values='"
				+ SharePointProps.listTemplateNames
				+ "' required='true' def='GenericList' />"
				+ "<input name=description    \tdesc='The description of the list to add.' required='true'/>"
				+ "<input name='allowmultiresponses'   desc='Set to True to allow multiple responses to the survey.' values='TRUE,FALSE' />"
				+ "<input name='direction'             desc='A string that contains LTR if the reading order is left-to-right, RTL if it is right-to-left, or None.' values='NONE,LTR,RTL'/>"
				+ "<input name='enableassignedtoemail' desc='Set to True to enable assigned-to e-mail for the issues list.' values='TRUE,FALSE'/>"
				+ "<input name='enableattachments'     desc='Set to True to enable attachments to items in the list. Does not apply to document libraries.' values='TRUE,FALSE'/>"
				+ "<input name='enablemoderation'      desc='Set to True to enable Content Approval for the list.' values='TRUE,FALSE'/>"
				+ "<input name='enableversioning'      desc='Set to True to enable versioning for the list.' values='TRUE,FALSE'/>"
				+ "<input name='hidden'                desc='Set to True to hide the list so that it does not appear on the Documents and Lists page, Quick Launch bar, Modify Site Content page, or Add Column page as an option for lookup fields.' values='TRUE,FALSE'/>"
				+ "<input name='multipledatalist'      desc='Set to True to specify that the list in a Meeting Workspace site contains data for multiple meeting instances within the site. ' values='TRUE,FALSE'/>"
				+ "<input name='ordered'               desc='Set to True to specify that the option to allow users to reorder items in the list is available on the Edit View page for the list.' values='TRUE,FALSE'/>"
				+ "<input name='showuser'              desc='Set to True to specify that names of users are shown in the results of the survey.' values='TRUE,FALSE'/>"
				+ "<output name=result        \tdesc='Boolean value indicating whether the operation was successful.' />"
				+ "</rsb:info>";
	}

	/**
	 * The callbacks through setOption carry data this operation does not use, so they do nothing.
	 */
	public void setSingleOption(final String value) {
	}

	public void setIndexedOption(final int index, final String value) {
	}

	public void setIntOption(final String clazz, final String classMinor, final String param, final String cmp, final int value) {
	}

	public void setStringOption(final String clazz, final String classMinor, final String param, final String cmp, final String value) {
	}

	public void addColumn(final String type, final String name, final String displayName, final boolean required, final String description) {
	}

	public void setQuadOption(final String clazz, final String classMinor, final String param, final String value) {
	}

	public void collectList(final String id, final int serverTemplate, final int flags, final String title, final String description, final String created, final String modified, final int itemCount, final String webFullUrl) {
	}

	public void setOption(final String param, final String value) {
	}

	/**
	 * retval[0] passes in the current verdict and carries out the result. Any Throwable from the
	 * check counts as rejecting the certificate.
	 */
	public void verifyCertificate(final byte[] cert, final String server, final String certAuthority, final String caFile, final boolean[] retval) {
		try {
		retval[0] = BooleanSupport.checkCertificate(context, cert, retval[0]);
		} catch (Throwable t) {
			retval[0] = false;
		}
	}
}
