package DortaTra;

public class ListVersionsProcedure implements CommandInterface, ClientListener {
   
   private ActionContext context;

   public void execute(ActionContext context) throws ServiceException
   {
      this.context = context;
      
      ProviderConfigClient config = new ProviderConfigClient(this);
      
      SharePointProps.applyConnectionSettings(context, config);
      
      // Not supported on Google App Engine.
      if (PlatformSupport.usePlatformHttpClient()) {
         String source = "SharePoint Exception";
         String message = "This operation is not supported in the GAE platform.";
         throw ExceptionFactory.create(source, message, new Object[0]);      
      }    
      
      // The library
      String library = context.getInput("library");
      config.setLibrary(library);

      // File name
      String filename = context.getInput("file");

      try
      {
         config.listFileVersions(filename);

         SharePointProps.logSoapTraffic(context, config);   

         for (int z = 0; z < config.getVersionCount(); z++)
         {
            context.setOutput("comments", config.getVersionComments(z));
            context.setOutput("createby", config.getVersionCreatedBy(z));
            context.setOutput("date", config.getVersionDate(z));
            context.setOutput("size", config.getVersionSize(z) + "");
            context.setOutput("url", config.getVersionUrl(z));
            context.setOutput("version", config.getVersionLabel(z));

            context.pushItem(filename + " version: " + config.getVersionLabel(z), null);                        
         }
      }
      catch (Exception e)
      {
         SharePointProps.logSoapTrafficAndError(context, config, e);
         throw new ActionException(e);
      }          
   }

   public String getDescription() {
      
      String desc = "<rsb:info desc='Lists all the items of a list on a SharePoint site.'>" +

                    ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) +

                    SharePointProps.allInputs +
                    SharePointProps.libraryInput + 
                    
                    "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +          
                    "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
                    "<input name=file\t  desc='The file name for retrieving file versions.' required='true' />" +
                    
                    "<output name=comments   desc='Comments included when this version of the file was checked in.' />" +
                    "<output name=createby   desc='The user name of the SharePoint user who modified this version of the file.' />" +
                    "<output name=date       desc='A string containing the date and time for this modification of the file.' />" +
                    "<output name=size       desc='The size for this version of the file.' />" +
                    "<output name=url        desc='The URL of the version.' />" +
                    "<output name=version    desc='A unique version Id assigned to this version of the file by SharePoint.' />" +

                    "</rsb:info>";
      
      return desc;
   }

   public void onMessage(int id, String message) {}
   public void onWarning(int id, String message) {}
   public void onEntry(String s, String s2, String s3, String s4, String s5, String s6, String s7, boolean b) {}
   public void onRecord(String s, String s2, String s3, long l, String s4, String s5) {}
   public void onProgress(int n) {}
   public void onEvent(int id, String message) {}
   public void acceptCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
      try {
         accept[0] =  BooleanSupport.checkCertificate(context, certificate, accept[0]);
      }
      catch(Throwable bex) {} // failures of the certificate check are ignored
   }

   public void onText(String text) {}
   public void onCode(int code) {}
   public void onBinary(int code, long count, int position, byte[] data) {}
}
