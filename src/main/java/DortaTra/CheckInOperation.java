package DortaTra;

public class CheckInOperation implements CommandInterface, ClientListener {

    public void execute(ActionContext request) throws ServiceException {
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        config.setLibrary( request.getInput( "library" ) );
        try {
            if( !PlatformSupport.isNullOrEmpty( request.getInput( "localfile" ) ) ) {
                config.setLocalFile( request.getInput( "localfile" ) );
                config.uploadFile( request.getInput( "remotefile" ) );
            }
            config.checkIn( request.getInput( "remotefile" ), request.getInput( "comment" ) );
            SharePointProps.logSoapTraffic( request, config );
            request.setOutput( "result", "true" );
        } catch( Exception e ) {
            SharePointProps.logSoapTrafficAndError( request, config, e );
            throw new ActionException( e );
        }
    }

    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Checks in a document to the specified document library, uploading the local file first if given.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name=localfile        desc='The path of the local file to upload before checking in.'/>" );
        desc.append( "<input name=remotefile       desc='The path of the file in server.'/>" );
        desc.append( "<input name=comment          desc='A comment for the new version.'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }
}
