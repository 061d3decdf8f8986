package DortaTra;

public class CopyDocumentOperation implements CommandInterface, ClientListener {

    public void execute(ActionContext request) throws ServiceException {
        ProviderConfigClient config = new ProviderConfigClient( this );
        SharePointProps.applyConnectionSettings( request, config );
        config.setLibrary( request.getInput( "library" ) );
        try {
            config.copyFile( request.getInput( "documentname" ), request.getInput( "newlibrary" ), request.getInput( "newdocumentname" ) );
            SharePointProps.logSoapTraffic( request, config );
            request.setOutput( "result", "true" );
        } catch( Exception e ) {
            SharePointProps.logSoapTrafficAndError( request, config, e );
            throw new ActionException( e );
        }
    }

    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info description='Copies a document of the specified document library to another library.' >" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs ).append( SharePointProps.libraryInput );
        desc.append( "<input name=documentname     desc='The name of the document to copy.'/>" );
        desc.append( "<input name=newlibrary       desc='The library the document is copied to.'/>" );
        desc.append( "<input name=newdocumentname  desc='The name of the copy; the same name if not given.'/>" );
        desc.append( "<output name=result        desc='Boolean value indicating whether the operation was successful.' />" );
        desc.append( "</rsb:info>" );
        return( desc.toString() );
    }
}
