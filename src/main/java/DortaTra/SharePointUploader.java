/*
 * Uploads a local file to a SharePoint document library through ProviderConfigClient, with this
 * object registered as the client's listener. execute applies the connection settings, optionally
 * switches to the platform HTTP client, sets the library, resolves the target name and builds the
 * metadata string. It then uploads and logs the SOAP traffic on both success and failure. Only
 * acceptCertificate does anything among the listener callbacks; it reads the context stored by
 * execute.
 */
package DortaTra;

import java.io.IOException;

public class SharePointUploader implements CommandInterface, ClientListener {
    /**
     * Assigned at the start of execute. acceptCertificate reads it to check server certificates
     * during the upload.
     */
    private ActionContext context;

    public void onMessage(int code, String message) {}

    public void onWarning(int code, String message) {}

    public void onFileDone(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, boolean flag) {}

    public void onItem(String first, String second, String third, long size, String fourth, String fifth) {}

    public void onStart(int code) {}

    public void onError(int code, String message) {}

    /**
     * accept[0] carries the client's preliminary decision in and the final decision out. Any
     * Throwable from the check rejects the certificate.
     */
    public void acceptCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try {
            accept[0] = BooleanSupport.checkCertificate(this.context, certificate, accept[0]);
        } catch (Throwable e) {
            accept[0] = false;
        }
    }

    public void onName(String name) {
    }

    public void onComplete(int code) {
    }

    public void onData(int direction, long position, int length, byte[] data) {
    }

    public void execute(ActionContext actionContext) throws ServiceException {
        this.context = actionContext;

        ProviderConfigClient config = new ProviderConfigClient(this);
        SharePointProps.applyConnectionSettings(this.context, config);

        // When the platform HTTP client is enabled, the platform is configured from the context
        // and the client is told to use it before any request is made.
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure(this.context, null);
            config.config("UsePlatformHTTPClient=true");
        }
        // A failure while setting the library has its SOAP traffic and error logged before it is
        // rethrown as an ActionException.
        try {
            config.setLibrary(actionContext.getInput("library"));
        } catch (Exception e) {
            SharePointProps.logSoapTrafficAndError(this.context, config, e);
            throw new ActionException(e);
        }

        String filePath = actionContext.getInput("file");
        String name = actionContext.getInput("name");

        // If no name is given, the target name is derived from the local file path by the
        // "file.service" service. An IOException from that service becomes an ActionException.
        if (PlatformSupport.isNullOrEmpty(name)) {
            FileService fileService = (FileService) actionContext.getService("file.service");
            try {
                name = fileService.getFileName(filePath);
            } catch (IOException e) {
                throw new ActionException(e);
            }
        }

        StringBuilder metaInfo = new StringBuilder();
        // Names and values are paired by index, so their counts must match. Each pair becomes
        // "name;value" and pairs are joined with ";". For example, Title=A and Author=B give
        // "Title;A;Author;B".
        int count = actionContext.getInputCount("MetadataName");
        if (count != actionContext.getInputCount("MetadataValue")) {
            throw ExceptionFactory.create("SharePoint Exception", "Each MetadataName must have a corresponding MetadataValue.", new Object[0]);
        }
        for (int j = 0; j < count; j++) {
            if (metaInfo.length() > 0) metaInfo.append(";");
            metaInfo.append(actionContext.getInputAt("MetadataName", j) + ";" + actionContext.getInputAt("MetadataValue", j));
        }
        try
        {
            config.setLocalFile(filePath);
            // DocMetaInfo is configured only when at least one pair exists.
            if (metaInfo.length() > 0) config.config("DocMetaInfo=" + metaInfo.toString());
            config.uploadFile(name);

            // Traffic is logged after a successful upload as well, not only on error.
            SharePointProps.logSoapTraffic(actionContext, config);
            actionContext.setOutput("result", "true");
            actionContext.log("Successfully uploaded the document to document library " + actionContext.getInput("library"), null);
        }
        catch (Exception e)
        {
            SharePointProps.logSoapTrafficAndError(this.context, config, e);
            throw new ActionException(e);
        }
    }
    public String getDescription() {
        return "<rsb:info description='Uploads a document to the specified document library.' >" + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) + SharePointProps.allInputs + SharePointProps.libraryInput + "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" + "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" + "<input name=file           desc='The path of the file to be uploaded.' req='true'/>" + "<input name=name           desc='The name assigned to the new file.' />" + "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" + "</rsb:info>";
    }
}
