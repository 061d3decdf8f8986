/*
 * Checks a document out of a document library. execute stores the request and builds a
 * ProviderConfigClient with this object as its ClientListener. It applies the connection settings
 * and, when enabled, the platform HTTP client. Then it sets the library and calls checkOut on the
 * remote file path. The remaining methods are listener callbacks, all empty except
 * acceptCertificate.
 */
package DortaTra;

public class CheckOutOperation implements CommandInterface, ClientListener {
    /**
     * Kept from execute; no other method in this class reads it.
     */
    private ActionContext request;

    public CheckOutOperation() {
    }

    public void execute(ActionContext request) throws ServiceException {
        this.request = request;
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        if( PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure( request, null );
            config.config( "UsePlatformHTTPClient=true" );
        }
        // The library is set before checkOut, which itself takes only the file path.
        config.setLibrary( request.getInput( "library" ) );
        String remoteFile = request.getInput( "remotefile" );
        try {
            // Any exception from checkOut, checked or unchecked, is wrapped in ActionException, so
            // "result" is only ever set to "true" and no false result is written.
            config.checkOut( remoteFile );
            request.setOutput( "result", "true" );
            request.log("Successfully check outs the document from document library "+request.getInput("library"), null);
        } catch( Exception e ) {
            throw new ActionException( e );
        }
    }

    /**
     * Returns the schema XML: shared inputs, the library input, timeout, sslcert and the required
     * remotefile, with a single result output.
     */
    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Checks out a document from the specified document library.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" );
        desc.append( "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" );
        desc.append( "<input name=remotefile           desc='The path of the file in server.' req='true'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }

    public void onStatus(int progress, String status) { }
	
    public void onWarning(int percentDone, String warningText) { }
	
    public void onPrompt(String info1, String info2, String info3, String info4, String info5, String info6, String info7, boolean promptEvent) { }

    public void onFileEvent(String responseURI, String userName, String serverFile, long numberOfBytes, String friendlyName, String ops) { }

    public void onStart(int speed) { }
	
    public void onError(int percentDone, String errorText) { }

    /**
     * Sets accept[0] to true for every certificate offered, without looking at subject, issuer or
     * status.
     */
    public void acceptCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try{
        	accept[0]=true;
        }catch(Throwable t){
        }
    }

     public void onNotice(String s) {
    }
    
    public void onEnd( int seconds ) { }

    public void onDataBlock(int nonZero, long offset, int len, byte[] readBytes) {
    }

}
