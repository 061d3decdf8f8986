package DortaTra;

public class DownloadDocumentOperation implements CommandInterface, ClientListener {

    public void execute(ActionContext request) throws ServiceException {
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        config.setLibrary( request.getInput( "library" ) );
        try {
            config.setLocalFile( request.getInput( "localfile" ) );
            config.downloadFile( request.getInput( "remotefile" ) );
            SharePointProps.logSoapTraffic( request, config );
            request.setOutput( "result", "true" );
        } catch( Exception e ) {
            SharePointProps.logSoapTrafficAndError( request, config, e );
            throw new ActionException( e );
        }
    }

    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Downloads a document from the specified document library to a local file.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name=localfile        desc='The path of the local file the document is saved to.'/>" );
        desc.append( "<input name=remotefile       desc='The path of the file in server, or its full URL.'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }
}
