package DortaTra;

public class DeleteDocumentOperation implements CommandInterface, ClientListener {

    public void execute(ActionContext request) throws ServiceException {
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        config.setLibrary( request.getInput( "library" ) );
        try {
            config.deleteFile( request.getInput( "path" ) );
            SharePointProps.logSoapTraffic( request, config );
            request.setOutput( "result", "true" );
        } catch( Exception e ) {
            SharePointProps.logSoapTrafficAndError( request, config, e );
            throw new ActionException( e );
        }
    }

    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Deletes a document or folder of the specified document library.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name=path             desc='The path of the file or folder in the library.'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }
}
