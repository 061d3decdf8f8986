/*
 * Adds items to a SharePoint list through a ProviderConfigClient, driven by the inputs of an
 * ActionContext. execute stores the context, sets up the client's connection and list, and checks
 * that name and value counts match. It then builds either a batch of items, when an itemcount
 * input is given, or one item from the name and value pairs. Finally it submits everything with
 * one addItems call. Batch mode outputs the raw SOAP response, and single mode outputs the new
 * item's id. Of the listener callbacks, only verifyCertificate does any work.
 */
package DortaTra;

public class AddListItemAction
  implements CommandInterface, ListQueryListener
{
  /**
   * Set at the start of execute and read later by verifyCertificate, which the client may call
   * back during a request.
   */
  private ActionContext request;

  public void execute(ActionContext actionContext)
    throws ServiceException
  {
    // This must be stored before the client is created with this object as its listener, so
    // certificate callbacks have a context to check against.
    this.request = actionContext;
    ProviderConfigClient client = new ProviderConfigClient(this);
    SharePointProps.applyConnectionSettings(actionContext, client);

    // With the platform HTTP client enabled, the context is configured first and the client is
    // then told to use it.
    if (PlatformSupport.usePlatformHttpClient()) {
      PlatformSupport.configure(actionContext, null);
      client.config("UsePlatformHTTPClient=true");
    }

    try
    {
      // A failure while selecting the list or setting ContinueOnError is logged together with the
      // SOAP traffic, then rethrown as ActionException.
      client.setList(actionContext.getInput("list"));
      if (!PlatformSupport.isNullOrEmpty(actionContext.getInput("continueonerror")))
        client.config("ContinueOnError=" + actionContext.getInput("continueonerror"));
    }
    catch (Exception e) {
      SharePointProps.logSoapTrafficAndError(actionContext, client, e);
      throw new ActionException(e);
    }

    // The counts are compared even in batch mode. For example, three name inputs and two value
    // inputs throw here, before any item is built.
    int numFields = actionContext.getInputCount("name");
    int numValues = actionContext.getInputCount("value");
    if (numFields != numValues) {
      throw 
        ExceptionFactory.create("SharePoint Exception", 
        "Your parameter names and values must contain the same number of entries.", 
        new Object[0]);
    }

    try
    {
      if (!PlatformSupport.isNullOrEmpty(actionContext.getInput("subfolder"))) {
        client.config("Subfolder=" + actionContext.getInput("subfolder"));
      }
      // Batch mode. Each of itemcount items gets one field per fieldname input. The value of field
      // ii in item i is the i-th entry of the input named by that field's name, not of the value
      // inputs.
      if (!PlatformSupport.isNullOrEmpty(actionContext.getInput("itemcount"))) {
        int itemCount = TypeUtils.parseInt(actionContext.getInput("itemcount"));

        for (int i = 0; i < itemCount; i++) {
          client.addItem();

          // Each item's field count equals the number of fieldname inputs, so every item carries
          // the same set of fields.
          client.setFieldCount(i, actionContext.getInputCount("fieldname"));
          for (int ii = 0; ii < client.getFieldCount(i); ii++) {
            // The field must be selected first, because setFieldName and setFieldValue act on the
            // selected field of the item.
            client.selectField(i, ii);
            String fieldname = actionContext.getInputAt("fieldname", ii);
            client.setFieldName(i, fieldname);
            String value = actionContext.getInputAt(
              client.getFieldName(i), i);
            // A null or empty value becomes "". Escaping happens before the format conversion
            // below, so the date parser and boolean test see the escaped text.
            value = !PlatformSupport.isNullOrEmpty(value) ? XmlUtil.escapeXml(value) : "";
            String format = actionContext.getInputAt("format", ii);
            if (!PlatformSupport.isNullOrEmpty(format)) {
              format = format.toLowerCase();
              // A datetime value is rewritten as yyyy-MM-dd HH:mm:ss. A boolean becomes "1" or
              // "0", and text that toBoolean cannot read falls back to false, giving "0".
              if (format.equals("datetime")) {
                value = DateFormatter.parse(value)
                  .format("yyyy-MM-dd HH:mm:ss");
              } else if (format.equals("boolean")) {
                value = 
                  PlatformSupport.toBoolean(value, false) ? "1" : "0";
              }
            }
            client.setFieldValue(i, value);
          }
        }
      }
      else {
        // Single mode. The item just added is the last one, so its index is getItemCount() - 1.
        client.addItem();
        int item = client.getItemCount() - 1;
        client.setFieldCount(item, numValues);
        for (int i = 0; i < numValues; i++)
        {
          // Unlike batch mode, the value is passed to escapeXml without an empty check. The format
          // rules below match the batch rules.
          String value = XmlUtil.escapeXml(actionContext.getInputAt("value", i));
          String format = actionContext.getInputAt("format", i);
          if (!PlatformSupport.isNullOrEmpty(format)) {
            format = format.toLowerCase();
            if (format.equals("datetime"))
            {
              value = DateFormatter.parse(value).format("yyyy-MM-dd HH:mm:ss");
            } else if (format.equals("boolean")) {
              value = PlatformSupport.toBoolean(value, false) ? "1" : "0";
            }
          }
          client.selectField(item, i);
          client.setFieldName(item, actionContext.getInputAt("name", i));
          client.setFieldValue(item, value);
        }
      }

      // Asks the service to return the created items, so that ows_ID of item 0 can be read after
      // the call.
      client.config("ReturnItems=True");
      client.addItems();
    } catch (ClientException ce) {
      SharePointProps.logSoapTrafficAndError(actionContext, client, ce);
      // In batch mode a ClientException with code 909 is logged and then ignored, and the SOAP
      // response is still output. Any other code, or any error in single mode, is rethrown.
      if ((PlatformSupport.isNullOrEmpty(actionContext.getInput("itemcount"))) || 
        (ce.getCode() != 909))
      {
        throw new ActionException(ce);
      }
    }
    SharePointProps.logSoapTraffic(actionContext, client);
    if (!PlatformSupport.isNullOrEmpty(actionContext.getInput("itemcount"))) {
      // Batch mode returns the raw SOAPResponse as a single pushed output record, not per-item
      // ids.
      actionContext.setOutput("soapresponse", client.config("SOAPResponse"));
      actionContext.pushOutput();
    } else {
      // Only the first returned item's ID is reported, which matches the single item added in this
      // mode.
      actionContext.setOutput("id", client.getItemAttribute(0, "ows_ID"));
      actionContext.setOutput("result", "true");
      actionContext.log("Successfully added items to " + actionContext.getInput("list"), null);
    }
  }

  /**
   * Builds the XML metadata for this operation by joining the shared prefix, namespace and list
   * inputs with this operation's own inputs and outputs.
   */
  public String getDescription() {
    return 
      new StringBuilder().append("<rsb:info desc='Adds an item to a list on a SharePoint site.'>").append(
      ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)).append(
      SharePointProps.allInputs).append(SharePointProps.listInput).append(
      "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />").append(
      "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>").append(
      "<input name=name#              desc='The names of the columns to add to the list item.' />").append(
      "<input name=value#             desc='The values of the columns to add to the list item.' />").append(
      "<input name=format#            desc='The format of the field.' def='String'/>").append(
      "<input name=subfolder          desc='The subfolder url of the specified list. This must contain the path to the folder which will include the List value. For instance \"/Lists/List1/SubFolder1\".'/>").append(
      "<output name=id                desc='ID of the item added.' />").append(
      "<output name=result            desc='Boolean value indicating whether the operation was successful.' />").append(
      "</rsb:info>")
      .toString();
  }

  /**
   * Listener callbacks this action does not use are left empty.
   */
  public void onStart(String value)
  {
  }

  public void onItem(int item, String objectType)
  {
  }

  public void setRecord(int index, String uniqueId, String linkFilename, String title)
  {
  }

  /**
   * accept[0] is both input and output. It carries the client's default verdict in and the
   * decision of checkCertificate out, made against the stored context. Any Throwable is swallowed,
   * which leaves accept[0] as it came in.
   */
  public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
  {
    try
    {
      accept[0] = BooleanSupport.checkCertificate(this.request, certificate, accept[0]);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  public void onWarning(String message)
  {
  }
}
