/*
 * Fetches one SharePoint list item by its ID and copies its fields to the action output. execute
 * creates a ProviderConfigClient with this object as its listener and applies connection settings.
 * It then sets the list, the field selection, an ID query and an optional subfolder, and runs
 * getListItems. As listener this class receives setRecord and verifyCertificate. setRecord reads
 * listQuery, so the client must be assigned before it is reached. After the fields are written,
 * one item carrying linkFilename is pushed.
 */
package DortaTra;

public class ListItemsOperation2 implements CommandInterface, ListQueryListener {

  /**
   * Stored so that verifyCertificate, which gets no context argument, can pass it to the
   * certificate check.
   */
  protected ActionContext context = null;
  private String uniqueId = "";
  private String linkFilename = "";
  private String title = "";
  private String author = "";
  private String modified = "";
  private String encodedAbsUrl = "";

  private ProviderConfigClient listQuery = null;

  /**
   * Retrieves the requested list item and writes its fields to the output.
   *
   * @param ctx ActionContext
   * @throws ServiceException
   */

  public void execute(ActionContext ctx) throws ServiceException {
    this.context = ctx;
    listQuery = new ProviderConfigClient(this);
    SharePointProps.applyConnectionSettings(ctx, listQuery);

    // When the platform HTTP client is selected, the client is switched to it through a config
    // string.
    if (PlatformSupport.usePlatformHttpClient()) {
      PlatformSupport.configure(ctx, null);
      listQuery.config("UsePlatformHTTPClient=true");
    }

    try {
      // A failure is logged together with the SOAP traffic before being rethrown as
      // ActionException; the query step below does the same.
      listQuery.setList(ctx.getInput("list"));
    }
    catch (ClientException e) {
      SharePointProps.logSoapTrafficAndError(ctx, listQuery, e);
      throw new ActionException(e);
    }

    String fields = PlatformSupport.valueOrDefault(ctx.getInput("fields"), "");
    // An asterisk clears IncludedFields to request all fields; otherwise the caller's fields are
    // placed ahead of a fixed list of internal fields.
    if(fields.equals("*")){
      listQuery.config("IncludedFields=");
    }
    else {
      listQuery.config("IncludedFields="+fields +
        ",Author,Modified,EncodedAbsUrl,FileSizeDisplay,_CheckinComment,CheckedOutTitle," +
        "CheckoutUser,ContentType,_CheckinComment,_ModerationComments,_ModerationStatus," +
        "_SourceUrl,Author,BaseName,CheckedOutTitle,CheckedOutUserId,CheckoutUser,ContentType," +
        "ContentTypeId,Created,Created_x0020_By,Created_x0020_Date,DocIcon,Edit,Editor,EncodedAbsUrl," +
        "File_x0020_Size,File_x0020_Type,FileDirRef,FileLeafRef,FileRef,FileSizeDisplay,FSObjType," +
        "GUID,HTML_x0020_File_x0020_Type,ID,IsCheckedoutToLocal,Last_x0020_Modified,LinkCheckedOutTitle," +
        "LinkFilename,Modified,Modified_x0020_By,ServerUrl,TemplateUrl,Title,UniqueId,VirusStatus," +
        "xd_ProgID,xd_Signature");
    }
    // escape the item id before placing it into the XML query
    String itemId = ctx.getInput("itemid");
    if (itemId != null) {
      // The ampersand is replaced first so the entities added for < and > are not escaped twice;
      // 1<2 becomes 1&lt;2 in the query.
      itemId = itemId.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    listQuery.setQuery("<Query><Where><Eq><FieldRef Name=\"ID\" /><Value Type=\"Counter\">" +
                      itemId + "</Value></Eq></Where></Query>");
	
    if (!PlatformSupport.isNullOrEmpty(ctx.getInput("subfolder"))) {
      listQuery.config("Subfolder="+ctx.getInput("subfolder"));
    }

    try {
      listQuery.getListItems();
      SharePointProps.logSoapTraffic(ctx, listQuery);
      if (listQuery.getItemCount() > 0) {
        for (int i = 0; i < listQuery.getItemCount(); i++) //group
        {
          // i walks items and j their fields; selectField picks field j of item i, after which
          // getFieldName and getFieldValue read that selection.
          for (int j = 0; j < listQuery.getFieldCount(i); j++) {
            listQuery.selectField(i, j);
            String fld = listQuery.getFieldName(i);
            // The ows_ prefix is dropped, so ows_Title is output as Title.
            if (fld.startsWith("ows_"))
              fld = fld.substring(4);
            // Output names repeat across items, so when several items come back the last one's
            // values remain.
            ctx.setOutput(fld,listQuery.getFieldValue(i));
            // The ContentType match ignores case, and isfolder becomes the string true only when
            // the value is Folder in any case.
            if (fld.toLowerCase().equals(("ContentType").toLowerCase())) {
              ctx.setOutput("isfolder", "" + (listQuery.getFieldValue(i).toLowerCase().equals(("Folder").toLowerCase())));
            }
          }
        }


        // One item is pushed after all fields are written, and only when at least one item came
        // back.
        this.context.pushItem(linkFilename, null);
      }
    }
    catch (ClientException e) {
      SharePointProps.logSoapTrafficAndError(ctx, listQuery, e);
      throw new ActionException(e);
    }

  }

  public String getDescription() {
    StringBuffer buf = new StringBuffer("<rsb:info ");

    buf.append("desc=\'Lists all the items of a list on a SharePoint site.\'>");

    buf.append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix));
	buf.append(SharePointProps.allInputs);
    buf.append(SharePointProps.listInput);
    buf.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
    buf.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");

    buf.append(
    "<input name=itemid\t\t\tdesc=\'The ID of the item in the list. This can be obtained by a previous call to the &apos;ListItems&apos; operation.\' required='true' />" +
    "<input name=fields\t\t  desc=\'Comma separated list of item fields to retrieve in addition to internal fields. " +
    "Note that these item fields are case sensitive. Use \"*\" to list all available fields.\' default=\'Title,Created,ID\' />" +
	"<input name=subfolder   desc=\'The subfolder url of the specified list. This must contain the path to the " +
	"folder which will include the List value. For instance \"/Lists/List1/SubFolder1\". " +
	"Default \"*\" means get all.\' default='*'/>" +

    "<output name=isfolder   desc=\'Tells if the item is a folder.\' />" +
    "<output name=*          desc=\'Additional output varies by list and fields requested.\' />" +

    "</rsb:info>");

    return buf.toString();
  }

  public void handleMessage(String s) {
    }

  public void onProgress(int i, String s) {
      }

  /**
   * The parameters are stored first. uniqueId is then replaced by the ows_UniqueId attribute, and
   * the other fields are read from the client's current record. An empty linkFilename falls back
   * to ows_LinkFilename.
   */
  public void setRecord(int i,String uniqueId, String linkFilename, String listTitle) {
    this.uniqueId = uniqueId;
    this.linkFilename = linkFilename;
    title = listTitle;
    this.uniqueId = listQuery.getAttrValue(SharePointProps.attributeXPath(
          "ows_UniqueId"));
    modified = listQuery.getAttrValue(SharePointProps.attributeXPath(
        "ows_Modified"));
    author =  listQuery.getAttrValue(SharePointProps.attributeXPath(
          "ows_Author"));
    encodedAbsUrl = listQuery.getAttrValue(SharePointProps.attributeXPath(
          "ows_EncodedAbsUrl"));
    if(PlatformSupport.isNullOrEmpty(linkFilename)){
      this.linkFilename = listQuery.getAttrValue(SharePointProps.attributeXPath(
          "ows_LinkFilename"));
    }
  }

  public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {

    try {
      // The incoming accept flag is passed to the check and its result written back; if the check
      // throws, accept[0] keeps the value it arrived with.
      accept[0] = BooleanSupport.checkCertificate(this.context, certificate, accept[0]);
    }
    catch (Throwable e) {

    }

  }

  public void onError(String s) {
  }


}
