/*
 * Action that adds a view to a list through a ViewsClient. execute copies the connection settings
 * and the name, list, fields, default flag, query and type inputs into the client. It then calls
 * addView and writes the values the client reports to the outputs. The class is also the client's
 * event handler, but only the certificate check callback does anything, and it relies on the
 * context stored by execute.
 */
package DortaTra;

public class ViewAdder
  implements CommandInterface, ServiceHandler
{
  private ActionContext context;
  
  public void onConnect(int code, String message) {}
  
  public void onDisconnect(int code, String message) {}
  
  public void onItem(String value, String encoding, String contentType, String mimeType, String uri, String path, String fileExt, boolean haveMore) {}
  
  public void onDocument(String uri, String localFile, String value, long offset, String encoding, String contentType) {}
  
  /**
   * accept is an in-out flag: accept[0] carries the initial choice in and receives
   * BooleanSupport's decision. Any Throwable rejects the certificate.
   */
  public void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
  {
    try
    {
      accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
    }
    catch (Throwable ex)
    {
      accept[0] = false;
    }
  }
  
  public void onStatusMessage(String fileExt) {}
  
  public void onTransferStart(int totalSize) {}
  
  public void onError(int code, String message) {}
  
  public void onTransferEnd(int code) {}
  
  public void onTransferProgress(int total, long current, int percentage, byte[] value) {}
  
  public void onField(String name, String value, String type, String description, boolean required) {}
  
  public void execute(ActionContext ctx)
    throws ServiceException
  {
    // The context is stored before the client is built and used, because onCertificateCheck reads
    // it.
    this.context = ctx;
    ViewsClient views = new ViewsClient(this);
    SharePointProps.applyConnectionSettings(context, views);
    // When the platform HTTP client is enabled, the platform is configured and the client is told
    // to use it through a config string.
    if (PlatformSupport.usePlatformHttpClient()) {
      PlatformSupport.configure(context, null);
      views.config("UsePlatformHTTPClient=true");
    }
    views.setList(context.getInput("list"));
    views.setName(context.getInput("name"));
    views.setFields(context.getInput("fields"));
    // isdefault is read with false as toBoolean's default.
    views.setDefaultView(PlatformSupport.toBoolean(context.getInput("isdefault"), false));
    views.setQuery(context.getInput("query"));
    views.setType(context.getInput("type"));
    try
    {
      views.addView();
      SharePointProps.logSoapTraffic(ctx, views);
      // Outputs are read back from the client after the call rather than copied from the inputs,
      // and result is set to "true" only after addView returns.
      context.setOutput("result", "true");
      context.setOutput("viewid", views.getViewId());
      context.setOutput("name", views.getName());
      context.setOutput("list", views.getList());
      context.setOutput("fields", views.getFields());
      context.setOutput("isdefault", "" + views.isDefaultView());
      context.setOutput("query", views.getQuery());
      context.setOutput("type", views.getType());
      // The log message names the list input, not the list the client reports.
      context.log("Successfully added the view to list " + context.getInput("list"), null);
    }
    catch (Exception ex)
    {
      // On any exception, the SOAP traffic and the error are logged, and the exception is rethrown
      // wrapped in ActionException.
      SharePointProps.logSoapTrafficAndError(ctx, views, ex);
      throw new ActionException(ex);
    }
  }
  
  /**
   * Describes the inputs and outputs as rsb:info markup, built from the shared SharePoint inputs
   * plus this action's own. The type input lists CALENDAR, GRID and HTML, with HTML as the
   * default.
   */
  public String getDescription()
  {
    return 
    




      "<rsb:info description='Adds a document to the specified document library.' >" + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) + SharePointProps.allInputs + 





      "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" + 

      "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" + 

      "<input name=name             desc='The name of the view.' required='true'/>" + 
      "<input name=list             desc='The list to add the view to.' required='true'/>" + 
      "<input name=fields           desc='Fields the view exposes.'/>" + 
      "<input name=isdefault        desc='Boolean indicating if the view is the default view.' default='false'/>" + 
      "<input name=query            desc='A query for the view.'/>" + 
      "<input name=type             desc='The type view.' values='CALENDAR, GRID, HTML' default='HTML' />" + 
      
      "<output name=result          desc='Boolean value indicating whether the operation was successful.' />" + 
      "<output name=viewid          desc='The id of the view.'/>" + 
      "<output name=name            desc='The name of the view.' required='true'/>" + 
      "<output name=list            desc='The list to add the view to.' required='true'/>" + 
      "<output name=fields          desc='Fields the view exposes.'/>" + 
      "<output name=isdefault       desc='Boolean indicating if the view is the default view.' default='false'/>" + 
      "<output name=query           desc='A query for the view.'/>" + 
      "<output name=type            desc='The type view.' values='Calendar, Grid, Html' default='Html'/>" + "</rsb:info>";
  }
}
