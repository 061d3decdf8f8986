package DortaTra;

public class DiscardCheckOutOperation implements CommandInterface, ClientListener {

    public void execute(ActionContext request) throws ServiceException {
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        config.setLibrary( request.getInput( "library" ) );
        try {
            config.undoCheckOut( request.getInput( "remotefile" ) );
            SharePointProps.logSoapTraffic( request, config );
            request.setOutput( "result", "true" );
        } catch( Exception e ) {
            SharePointProps.logSoapTrafficAndError( request, config, e );
            throw new ActionException( e );
        }
    }

    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Discards the check-out of a document of the specified document library.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name=remotefile       desc='The path of the file in server.'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }
}
