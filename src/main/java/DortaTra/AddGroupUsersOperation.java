package DortaTra;

public class AddGroupUsersOperation implements CommandInterface  {

  private ActionContext context = null;
  private HttpClientSession connection = null;
  
  public void execute(ActionContext context) throws ServiceException {
    this.context = context;
    connection = new HttpClientSession();
    SharePointProps.applyConnectionSettings(context, connection);
    
    if (PlatformSupport.usePlatformHttpClient()) {
      PlatformSupport.configure(context, (String[]) null);
      connection.addConfig("UsePlatformHTTPClient=true");
    }
    
    try {
      for (int i = 0; i < context.getCount("loginname"); i++) {
        connection.newUser();
        if (context.getCount("loginname") > i) {
          connection.setLoginName(i, context.getValueAt("loginname", i));
        }
        if (context.getCount("name") > i) {
          connection.setLoginName(i, context.getValueAt("name", i));
        }
        if (context.getCount("email") > i) {
          connection.setEmail(i, context.getValueAt("email", i));
        }
        if (context.getCount("notes") > i) {
          connection.setNotes(i, context.getValueAt("notes", i));
        }
      }
      connection.addUsersToRole(context.getValue("role"));
    }
    catch (ClientException ex) {
      SharePointProps.logSoapTrafficAndError(context, connection, ex);
      throw new ActionException(ex);
    }

    context.setOutput("name", connection.getName(0));
    context.setOutput("loginname", connection.getLoginName(0));
    context.setOutput("email", "" + connection.getEmail(0));
    context.setOutput("notes", "" + connection.getNotes(0));
    context.setOutput("role", "" + context.getValue("role"));
    context.flushOutput();

    SharePointProps.logSoapTraffic(context, connection);
  }
  
  public String getDescription() {
    StringBuilder sb = new StringBuilder();
    sb.append(
      "<rsb:info " +
      "desc='Adds usres to a group on the SharePoint site.'>" + 
      ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) + 
      SharePointProps.allInputs +
      "<input name=loginname#         desc='The login name of the user.' required='true' />" +
      "<input name=name#              desc='The name of the role to be added.'/>" +
      "<input name=email#             desc='The email address of the user.' />" + 
      "<input name=notes#             desc='Optional notes concerning the user.' />" +
      "<input name=role               desc='The name of the role to add users to.' required='true' />" +
      "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" + 
      "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
      "<output name=name              desc='The name of the role to be added.'/>" +
      "<output name=loginname         desc='The login name of the user.' />" +
      "<output name=email             desc='The email address of the user.' />" +
      "<output name=notes             desc='Optional notes concerning the user.' />" +
      "<output name=role              desc='The name of the role to add users to.' />" +
      
      "</rsb:info>"
       
    );
    return sb.toString();
  }
  
  public void onMessage(int code, String message) {}
  public void onOutput(String message) {}
  
  public void verifyCertificate(
    byte[] cert, 
    String user, 
    String cname, 
    String host, 
    boolean[] results) {
    
    try {               
      results[0] = BooleanSupport.checkCertificate(context, cert, results[0]);
    }
    catch (Throwable t) {
      results[0] = false;
    }
  }

}
