/*
 * Runs a command that lists the lists of a SharePoint site: execute reads the mask and listtype
 * inputs, configures a ProviderConfigClient with this object as its callback, and calls listLists.
 * Each collectList call filters one list by name mask and template type and saves its fields as a
 * ListInfo in lists; once listLists returns, execute writes every saved entry to the action
 * context as one output item. The context, filter, connection and lists fields are shared between
 * execute and the callbacks.
 */
package DortaTra;

import java.util.Vector;

public class ListsLister implements CommandInterface, ProviderCallback  {
    /**
     * Created anew by each execute; collectList reads per-list attributes from it with
     * getAttrValue.
     */
    private ProviderConfigClient connection;
    /**
     * Wildcard pattern matched against each list name; the description gives it a default of '*'.
     */
    private String listMask;
    /**
     * Template name to keep, or ALL for every template; compared case-sensitively with equals.
     */
    private String listType;
    /**
     * Saved by execute so verifyCertificate can pass the action context to the certificate check.
     */
    private ActionContext context;
    /**
     * ListInfo entries gathered by collectList during one execute call and emitted after listLists
     * returns.
     */
    private Vector lists = new Vector();

    /**
     * Builds the rsb:info metadata for the command by appending, in order, the SharePoint
     * namespace, the shared inputs, the inputs specific to listing and then every output field.
     */
    public String getDescription() {
        StringBuilder contents = new StringBuilder();

        contents.append("<rsb:info desc='Lists all the lists on a SharePoint site.'>");
        contents.append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix));

        contents.append(SharePointProps.allInputs);
        contents.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
        contents.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");

        contents.append("<input name=mask                     desc='The mask for the name of the lists to returned.' def='*'/>");
        // The allowed listtype values are the known template names followed by ALL, which
        // collectList's filter treats as no template restriction.
        contents.append("<input name=listtype                 desc='The type of lists to be listed. Select ALL to list all lists.'");
        contents.append("values='" + SharePointProps.listTemplateNames + ",ALL' def='ALL'/>");

        // These output names match the keys emitList writes; emitList also writes rss:link, a copy
        // of url, which is not declared here.
        contents.append("<output name=title                   desc='The title of the list.'/>");
        contents.append("<output name=version                 desc='The version of the list.'/>");
        contents.append("<output name=url                     desc='The default URL of the list.' />");

        contents.append("<output name=description             desc='The description of the list.' />");
        contents.append("<output name=emailalias              desc='The email alias of the list.' />");
        contents.append("<output name=id                      desc='The ID of the list.' />");
        contents.append("<output name=imageurl                desc='The image URL of the list.' />");
        contents.append("<output name=itemcount               desc='The number of items in the list.' />");
        contents.append("<output name=item_deleted            desc='The last time an item was deleted from this list.' />");
        contents.append("<output name=item_modified           desc='The last time an item was modified from this list.' />");
        contents.append("<output name=sendtourl               desc='The send-to URL of the list.' />");
        contents.append("<output name=basetemplate            desc='The base-template of the list.' />");
        contents.append("<output name=created                 desc='The time when the list was created.' />");

        contents.append("<output name=allowdeletion           desc='Whether items can be deleted.' />");
        contents.append("<output name=allowmultiresponses     desc='True to allow multiple responses to the survey.' />");
        contents.append("<output name=direction               desc='A string that contains LTR if the reading order is left-to-right, RTL if it is right-to-left, or None.' />");
        contents.append("<output name=enableassignedtoemail   desc='True to enable assigned-to e-mail for the issues list.' />");
        contents.append("<output name=enableattachments       desc='True to enable attachments to items in the list. Does not apply to document libraries.' />");
        contents.append("<output name=enablemoderation        desc='True to enable Content Approval for the list.' />");
        contents.append("<output name=enableversioning        desc='True to enable versioning for the list.' />");
        contents.append("<output name=hidden                  desc='True to hide the list so that it does not appear on the Documents and Lists page, Quick Launch bar, Modify Site Content page, or Add Column page as an option for lookup fields.' />");
        contents.append("<output name=multipledatalist        desc='True to specify that the list in a Meeting Workspace site contains data for multiple meeting instances within the site.' />");
        contents.append("<output name=ordered                 desc='True to specify that the option to allow users to reorder items in the list is available on the Edit View page for the list.' />");
        contents.append("<output name=showuser                desc='True to specify that names of users are shown in the results of the survey.' />");
        contents.append("<output name=defaultviewurl          desc='A url to the default view for the list or library.' />");

        contents.append("</rsb:info>");

        return contents.toString();
    }

    /**
     * The filters and context must be stored before listLists because collectList and
     * verifyCertificate read them, and lists is cleared so entries from an earlier run on the same
     * object are not emitted again.
     */
    public void execute(ActionContext context) throws ServiceException {
        this.context = context;

        listMask  = context.getInput("mask");
        listType = context.getInput("listtype");

        // Passes this object, which implements ProviderCallback, to the client as its callback.
        connection = new ProviderConfigClient(this);

        SharePointProps.applyConnectionSettings(context, connection);

        // When the platform HTTP client is enabled, the platform is configured from the context
        // and the client is told to use it.
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure(context, null);
            connection.config("UsePlatformHTTPClient=true");
        }

        lists.clear();

        // Hidden lists are requested too; the only filtering is collectList's mask and listtype
        // check.
        connection.config("IncludeHidden=true");

        try {
            connection.listLists();
        } catch (ClientException ex) {
            // On failure the SOAP traffic and the error are logged, then the exception is rethrown
            // wrapped in an ActionException, so nothing from lists is emitted.
            SharePointProps.logSoapTrafficAndError(context, connection, ex);
            throw new ActionException(ex);
        }

        // Traffic is logged on success too, before any output is written.
        SharePointProps.logSoapTraffic(context, connection);

        // Entries are emitted in the order collectList added them.
        for (int ix = 0; ix < lists.size(); ix ++) {
            emitList((ListInfo) lists.get(ix));
        }
    }

    /**
     * Status messages from the client are ignored.
     */
    public void handleStatus(int code, String message) { }

    /**
     * accept[0] comes in holding the client's current decision and is replaced by
     * BooleanSupport.checkCertificate's result for this context; if that check throws anything,
     * the error is swallowed and accept[0] keeps its incoming value.
     */
    public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try {
            accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
        } catch (Throwable ex) { }
    }

    // ProviderCallback
    public void onWarning(String message) { }
    /**
     * These callbacks play no part in listing lists and ignore their arguments.
     */
    public void addColumn(String type, String name,  String displayName, boolean required, String description) { }
    public void onTextField(String field, String itemId, String list, String value, String weburl)
    { }
    public void onNumericField(String field, String itemId, String list, String weburl, int value){}
    /**
     * Stores one ListInfo per list that passes both filters; the fields not passed in as arguments
     * are read from the connection during this call.
     */
    public void collectList(String id, int serverTemplate, int listFlags, String listName,
                                String listDescription, String listCreatedDate, String dateModified,
                                int itemCount, String webFullUrl) {
        // The numeric template is turned into a string key and mapped to a name; an unknown
        // template gives null and can then pass only when listType is ALL.
        String listTypeStrVal = SharePointProps.getListTemplateName("" + serverTemplate);

        // Example: with mask "Doc*" and listtype ALL, a list named "Documents" passes whatever its
        // template; with a template name as listtype it must also map to that name. A null
        // listType lets no list pass.
        if (Wildcard.matches(listName, listMask) && (  // display list regardless of filter type
                "ALL".equals(listType) ||                             // ..or the template is of the desired type
                (listTypeStrVal != null && listTypeStrVal.equals(listType)))) {

            // Callback arguments (name, description, id, item count, dates) are used directly and
            // the rest come from getAttrValue; the DefaultViewUrl attribute is passed twice, the
            // three dates go through toDisplayDate, and itemCount becomes text by concatenation.
            ListInfo l = new ListInfo(listName,
                                           connection.getAttrValue(SharePointProps.attributeXPath("Version")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("DefaultViewUrl")),
                                           listDescription,
                                           connection.getAttrValue(SharePointProps.attributeXPath("EmailAlias")),
                                           id,
                                           connection.getAttrValue(SharePointProps.attributeXPath("ImageUrl")),
                                           "" + itemCount,
                                           SharePointProps.toDisplayDate(connection.getAttrValue(SharePointProps.attributeXPath("LastDeleted"))),
                                           SharePointProps.toDisplayDate(dateModified),
                                           connection.getAttrValue(SharePointProps.attributeXPath("SendToLocation")),
                                           listTypeStrVal,
                                           SharePointProps.toDisplayDate(listCreatedDate),
                                           connection.getAttrValue(SharePointProps.attributeXPath("AllowDeletion")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("AllowMultiResponses")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("Direction")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("EnableAssignedToEmail")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("EnableAttachments")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("EnableModeration")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("EnableVersioning")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("Hidden")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("MultipleDataList")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("Ordered")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("ShowUser")),
                                           connection.getAttrValue(SharePointProps.attributeXPath("DefaultViewUrl")));

            lists.add(l);
        }
    }
    public void onQuad(String field, String itemId, String list, String weburl) { }
    public void onPair(String itemFolder, String weburl) { }

    // end callback

    private void emitList(ListInfo entry) throws ServiceException {
        // A null entry produces no output item.
        if (entry == null) return;

        // All outputs are set before pushItem is called with the title and description.
        context.setOutput("title",                    entry.title);
        context.setOutput("version",                  entry.version);
        context.setOutput("url",                      entry.url);
        // The same url value is also written under rss:link.
        context.setOutput("rss:link",                 entry.url);
        context.setOutput("description",              entry.description);
        context.setOutput("emailalias",               entry.emailAlias);
        context.setOutput("id",                       entry.id);
        context.setOutput("imageurl",                 entry.imageUrl);
        context.setOutput("itemcount",                entry.itemCount);
        context.setOutput("item_deleted",             entry.itemDeleted);
        context.setOutput("item_modified",            entry.itemModified);
        context.setOutput("sendtourl",                entry.sendToUrl);
        context.setOutput("basetemplate",             entry.baseTemplate);
        context.setOutput("created",                 entry.created);

        context.setOutput("allowdeletion",            entry.allowDeletion);
        context.setOutput("allowmultiresponses",      entry.allowMultiResponses);
        context.setOutput("direction",                 entry.direction);
        context.setOutput("enableassignedtoemail",    entry.enableAssignedToEmail);
        context.setOutput("enableattachments",        entry.enableAttachments);
        context.setOutput("enablemoderation",         entry.enableModeration);
        context.setOutput("enableversioning",         entry.enableVersioning);
        context.setOutput("hidden",                   entry.hidden);
        context.setOutput("multipledatalist",         entry.multipleDataList);
        context.setOutput("ordered",                  entry.ordered);
        context.setOutput("showuser",                 entry.showUser);
        context.setOutput("defaultviewurl",           entry.defaultViewUrl);

        context.pushItem(entry.title, entry.description);
    }
}
