/*
 * Adds a list of users to a named role over an HttpClientSession. execute configures the session,
 * then copies the indexed loginname, name, email and notes inputs into one session row per login
 * name. It then calls addUsersToRole once with the role input. A ClientException is logged with
 * the SOAP traffic and rethrown as an ActionException; on success one output record is pushed from
 * row 0 and the traffic is logged. verifyCertificate reads the context that execute stores.
 */
package DortaTra;

public class AddGroupUsersOperation implements CommandInterface  {

  /**
   * Set by execute and read later by verifyCertificate; null until execute has run.
   */
  private ActionContext context = null;
  private HttpClientSession connection = null;
  
  public void execute(ActionContext context) throws ServiceException {
    this.context = context;
    connection = new HttpClientSession();
    // Connection settings are applied before the optional switch to the platform HTTP client
    // below.
    SharePointProps.applyConnectionSettings(context, connection);
    
    if (PlatformSupport.usePlatformHttpClient()) {
      PlatformSupport.configure(context, null);
      connection.config("UsePlatformHTTPClient=true");
    }
    
    try {
      // There is one row per loginname value. The other inputs fill row i only if they have more
      // than i values, so with 3 login names and 1 email only row 0 gets an email.
      for (int i = 0; i < context.getInputCount("loginname"); i++) {
        connection.nextRow();
        if (context.getInputCount("loginname") > i) {
          connection.setLoginName(i, context.getInputAt("loginname", i));
        }
        if (context.getInputCount("name") > i) {
          connection.setName(i, context.getInputAt("name", i));
        }
        if (context.getInputCount("email") > i) {
          connection.setEmail(i, context.getInputAt("email", i));
        }
        if (context.getInputCount("notes") > i) {
          connection.setNotes(i, context.getInputAt("notes", i));
        }
      }
      // The role is applied once, after every row has been loaded.
      connection.addUsersToRole(context.getInput("role"));
    }
    catch (ClientException ex) {
      SharePointProps.logSoapTrafficAndError(context, connection, ex);
      throw new ActionException(ex);
    }

    // Only row 0 is reported, as a single pushed record. The "" + prefix on email and notes turns
    // a null into the text "null", while name and loginname are passed as returned.
    context.setOutput("name", connection.getName(0));
    context.setOutput("loginname", connection.getLoginName(0));
    context.setOutput("email", "" + connection.getEmail(0));
    context.setOutput("notes", "" + connection.getNotes(0));
    context.setOutput("role", "" + context.getInput("role"));
    context.pushOutput();

    // Traffic is logged here on success; the failure path logs it in the catch block instead.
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
    byte[] certificate, 
    String subject, 
    String issuer, 
    String status, 
    boolean[] accept) {
    
    try {               
      // The incoming accept[0] is passed to the check as its default, and any Throwable from the
      // check rejects the certificate.
      accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
    }
    catch (Throwable t) {
      accept[0] = false;
    }
  }

}
