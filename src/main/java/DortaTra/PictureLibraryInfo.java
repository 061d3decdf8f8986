/*
 * Specializes the list-items operation for picture libraries. getDescription and execute simply
 * defer to ListItemsOperation, while the overrides here supply this operation's description
 * markup, name four extra fields to request, and map those fields plus EncodedAbsUrl onto
 * picture-specific outputs.
 */
package DortaTra;

/**
 * SharePoint Picture library information operation.
 *
 */
public class PictureLibraryInfo extends ListItemsOperation
  implements CommandInterface
{
	/**
	 * This returns a description of what the operation does and it's parameters
	 * and output.
	 */
    @Override
    public String getDescription()
    {
        return super.getDescription();
    }

	/**
	 * Gets the list contents.
	 */
	@Override
	public void execute( ActionContext actionContext )
        throws ServiceException
	{
	    super.execute( actionContext );
	}

    /**
     * Build the description of the operation.
     */
	@Override
	protected String buildDescription()
	{
	    // Concatenates the shared SharePoint namespace and inputs with picture-specific inputs and
	    // outputs; of the outputs listed, webimageurl, sourceurl, filesize, filetype and
	    // checkincomment are the ones mapField sets in this class.
	    return "<rsb:info desc='Lists the pictures in a picture library.'>" +
	           ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) +
	           SharePointProps.allInputs +
	           SharePointProps.listInput +
  		       "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
  		       "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
  		       "<input name=fields    \t\t  desc='Comma separated list of item fields that should be included in the results. Use \"*\" to list all available fields.'/>" +
  		       "<input name=subfolder       desc='The subfolder url of the list. This must contain the path to the folder which will include the List value. For instance \"List1/SubFolder1\". Default \"*\" means get all.' default='*'/>" +
  		       "<input name=filter          desc='The filter used to search the items. Use CAML query string.'/>" +
  		       "<input name=maxresults      desc='The maximum number of results for the service to return per request. Default -1 means get all.' default='-1' />" +
  		       "<output name=title          desc='The title of the item.'/>" +
  		       "<output name=id             desc='The ID of the item.' />" +
  		       "<output name=modifiedby     desc='The person who modified the image.'/>" +
  		       "<output name=createdby      desc='The person who created the image.'/>" +
               "<output name=created        desc='The date when the image was created.'/>" +
               "<output name=modified       desc='The date when the image was modified.'/>" +
  		       "<output name=version        desc='The version of the image.'/>" +
  		       "<output name=contenttype    desc='The content type of the image.'/>" +
  		       "<output name=webimageurl    desc='The web image URL.' />" +
  		       "<output name=filesize       desc='The file size of the image.' />" +
  		       "<output name=filetype       desc='The file type of the image.' />" +
  		       "<output name=checkincomment desc='The comments, if any, added to the image when it was checked in.' />" +
  		       "<output name=sourceurl      desc='The source URL of the image.' />" +
  		    "</rsb:info>";
	}

	/**
	 * Returns the extra fields requested for picture information.
	 */
	@Override
	protected String getExtraOptions()
	{
	    // Four internal field names in one comma-separated string with no spaces; each has a
	    // matching branch in mapField, so a field added here needs a branch there as well to reach
	    // an output.
	    return "_SourceUrl,File_x0020_Size,File_x0020_Type,_CheckinComment";
	}

	/**
	 * Map the custom output fields.
	 */
	@Override
	protected void mapField( ActionContext actionContext, String fieldName, String fieldValue )
		throws ServiceException
	{
	    // The superclass mapping runs first for every field; the branches below only add outputs,
	    // and names compare case-sensitively, so "_sourceurl" would not match.
	    super.mapField( actionContext, fieldName, fieldValue );
        if( fieldName.equals("EncodedAbsUrl") )
        {
           // EncodedAbsUrl is not in getExtraOptions but is still mapped whenever a field by that
           // name arrives.
           actionContext.setOutput("webimageurl", fieldValue );
        }
        else if( fieldName.equals("_SourceUrl") )
        {
           actionContext.setOutput("sourceurl", fieldValue );
        }
        else if( fieldName.equals("File_x0020_Size") )
        {
           // Size and check-in comment go through stripLookupPrefix before output; the other three
           // values pass through unchanged.
           actionContext.setOutput("filesize", stripLookupPrefix(fieldValue) );
        }
        else if( fieldName.equals("File_x0020_Type") )
        {
           actionContext.setOutput("filetype", fieldValue );
        }
        else if( fieldName.equals("_CheckinComment") )
        {
           actionContext.setOutput("checkincomment", stripLookupPrefix(fieldValue) );
        }
	}

}
