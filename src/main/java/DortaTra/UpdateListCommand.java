/*
 * Updates properties of a SharePoint list from action inputs. execute stores the context, builds a
 * ProviderConfigClient with this object as its callback, and applies connection settings. It then
 * sends one setListProperty request for each non-empty property input and logs SOAP traffic after
 * each. On success it sets the result output to true; a failure is logged and rethrown as
 * ActionException. The callback methods ignore client events except certificate checks, which use
 * the stored context.
 */
package DortaTra;

public class UpdateListCommand implements CommandInterface, ProviderCallback
{
    /**
     * Set at the start of execute and read by verifyCertificate during requests, so it must be
     * assigned before the client sends anything.
     */
    private ActionContext context;

    public void execute(ActionContext context) throws ServiceException
    {
        this.context = context;

        // Passing this registers the callback methods below with the client.
        ProviderConfigClient config = new ProviderConfigClient(this);
        // Connection settings must be applied before any request, since every setListProperty call
        // goes through this client.
        SharePointProps.applyConnectionSettings(context, config);

        // When the platform HTTP client is chosen, the context is configured first and then the
        // client is told through its config string.
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure(context, null);
            config.config("UsePlatformHTTPClient=true");
        }

        // The same list name is used for every property request below.
        String listName = context.getInput("list");

        try {
            // Each property is a separate request sent in this fixed order, so if one fails, those
            // before it stay applied and the rest are skipped.
            if (!PlatformSupport.isNullOrEmpty(context.getInput("allowmultiresponses"))) {
                config.setListProperty(listName, "AllowMultiResponses", context.getInput("allowmultiresponses"));
                SharePointProps.logSoapTraffic(context, config);
            }
            // Every check below follows the same pattern: an input that isNullOrEmpty rejects
            // sends no request for that property.
            if (!PlatformSupport.isNullOrEmpty(context.getInput("description"))) {
                config.setListProperty(listName, "Description", context.getInput("description"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("direction"))) {
                config.setListProperty(listName, "Direction", context.getInput("direction"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("enableassignedtoemail"))) {
                config.setListProperty(listName, "EnableAssignedToEmail", context.getInput("enableassignedtoemail"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("enableattachments"))) {
                config.setListProperty(listName, "EnableAttachments", context.getInput("enableattachments"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("enablemoderation"))) {
                config.setListProperty(listName, "EnableModeration", context.getInput("enablemoderation"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("enableversioning"))) {
                config.setListProperty(listName, "EnableVersioning", context.getInput("enableversioning"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("hidden"))) {
                config.setListProperty(listName, "Hidden", context.getInput("hidden"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("multipledatalist"))) {
                config.setListProperty(listName, "MultipleDataList", context.getInput("multipledatalist"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("ordered"))) {
                config.setListProperty(listName, "Ordered", context.getInput("ordered"));
                SharePointProps.logSoapTraffic(context, config);
            }
            if (!PlatformSupport.isNullOrEmpty(context.getInput("showuser"))) {
                config.setListProperty(listName, "ShowUser", context.getInput("showuser"));
                SharePointProps.logSoapTraffic(context, config);
            }
            // Title is the last property, and the log call after this block records its traffic.
            if (!PlatformSupport.isNullOrEmpty(context.getInput("title"))) {
                config.setListProperty(listName, "Title", context.getInput("title"));
            }
            SharePointProps.logSoapTraffic(context, config);

        } catch (Exception e) {
            // Traffic and the error are logged before the exception is wrapped, so failed requests
            // still leave a trace.
            SharePointProps.logSoapTrafficAndError(context, config, e);
            throw new ActionException(e);
        }
        // Reached only when every request succeeded; a failure leaves result unset.
        context.setOutput("result", "true");
        context.log("Successfully updated list " + listName, null);
    }

    /**
     * Returns the action's schema text: the shared connection inputs, the list input, one input
     * per property handled in execute, and the result output. The input names here match the keys
     * read through getInput.
     */
    public String getDescription()
    {
        return new StringBuilder()
        .append("<rsb:info desc='Updates a property for a list on a SharePoint site.'>")
        .append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix))
        .append(SharePointProps.allInputs)
        .append(SharePointProps.listInput)
        .append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />")
        .append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>")
        .append("<input name='allowmultiresponses'   desc='Set to True to allow multiple responses to the survey.' values='TRUE,FALSE' />")
        .append("<input name='description'           desc='A string that contains the description for the list.'/>")
        .append("<input name='direction'             desc='A string that contains LTR if the reading order is left-to-right, RTL if it is right-to-left, or None.' values='NONE,LTR,RTL'/>")
        .append("<input name='enableassignedtoemail' desc='Set to True to enable assigned-to e-mail for the issues list.' values='TRUE,FALSE'/>")
        .append("<input name='enableattachments'     desc='Set to True to enable attachments to items in the list. Does not apply to document libraries.' values='TRUE,FALSE'/>")
        .append("<input name='enablemoderation'      desc='Set to True to enable Content Approval for the list.' values='TRUE,FALSE'/>")
        .append("<input name='enableversioning'      desc='Set to True to enable versioning for the list.' values='TRUE,FALSE'/>")
        .append("<input name='hidden'                desc='Set to True to hide the list so that it does not appear on the Documents and Lists page, Quick Launch bar, Modify Site Content page, or Add Column page as an option for lookup fields.' values='TRUE,FALSE'/>")
        .append("<input name='multipledatalist'      desc='Set to True to specify that the list in a Meeting Workspace site contains data for multiple meeting instances within the site. ' values='TRUE,FALSE'/>")
        .append("<input name='ordered'               desc='Set to True to specify that the option to allow users to reorder items in the list is available on the Edit View page for the list.' values='TRUE,FALSE'/>")
        .append("<input name='showuser'              desc='Set to True to specify that names of users are shown in the results of the survey.' values='TRUE,FALSE'/>")
        .append("<input name='title'                 desc='A string that contains the title of the list.'/>")
        .append("<output name=result                 desc='Boolean value indicating whether the operation was successful.' />")
        .append("</rsb:info>")
        .toString();
    }

    /**
     * These callback events are ignored; the command reports only through the context.
     */
    public void addColumn(String type, String name, String displayName, boolean required, String description) { }
    public void reportTransfer(String name, String subtransId, String protocol, String eventType, String port) { }
    public void reportData(String name, String subtransId, String protocol, String type, int size) { }
    public void reportStatus(int code, String message) { }
    /**
     * collectList is ignored as well, since this command only writes properties and reads no list
     * data back.
     */
    public void collectList(String id, int serverTemplate, int flags, String title, String description, String created, String modified, int itemCount, String webFullUrl) { }
    public void reportPair(String name, String value){ }
    public void reportDetails(String subtransId, String protocol, String key, String value) { }
    public void reportName(String name) { }
    /**
     * accepted is a one-element in/out flag: its incoming value is passed to the check as the
     * default, and any Throwable from the check rejects the certificate.
     */
    public void verifyCertificate(byte[] cert, String host, String domain, String protocol, boolean[] accepted)
    {
        try {
            accepted[0] = BooleanSupport.checkCertificate(context, cert, accepted[0]);
        } catch (Throwable t) { accepted[0] = false; }
    }

}
