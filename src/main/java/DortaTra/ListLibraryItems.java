/*
 * Lists the documents and folders of a SharePoint library by reusing ListItemsOperation. execute
 * and getDescription only delegate to the superclass. This class supplies its own rsb:info text,
 * four extra internal field names, and extra output mapping. mapField first lets the superclass
 * handle each field, then adds library outputs for file name, size, type, check-in comment and
 * checkout user.
 */
package DortaTra;

public class ListLibraryItems extends ListItemsOperation implements CommandInterface {

    @Override
    public String getDescription() {
    	return super.getDescription();
    }

	@Override
	public void execute(ActionContext ctx) throws ServiceException {
    	super.execute(ctx);
	}
	
    /**
     * Advertises inputs such as subfolder and maxresults, whose defaults '*' and -1 mean all; this
     * class does not read these inputs itself.
     */
    @Override
    protected String buildDescription()
    {
        return "<rsb:info desc='Lists all the documents and folders in a library on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) 
			+ SharePointProps.allInputs
			+ SharePointProps.libraryInput			
			+ "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" 
			+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
            + "<input name=fields    \t\t  desc='Comma separated list of item fields that should be included in the results. Use \"*\" to list all available fields.'/>"
			+ "<input name=subfolder       desc='The subfolder url of the document library. This must contain the path to the folder which will include the List value. For instance \"List1/SubFolder1\". Default \"*\" means get all.' default='*'/>"
			+ "<input name=maxresults      desc='The maximum number of results for the service to return per request. Default -1 means get all.' default='-1' />"
			+ "<output name=title          desc='The title of the item.'/>"
			+ "<output name=id             desc='The ID of the item.' />"
			+ "<output name=modifiedby     desc='The person who modified the document.'/>"
			+ "<output name=createdby      desc='The person who created the document.'/>"
			+ "<output name=created        desc='The date when the document was created.'/>"
            + "<output name=modified       desc='The date when the document was modified.'/>"
            + "<output name=version        desc='The version of the document.'/>"
            + "<output name=contenttype    desc='The content type of the document.'/>"
			+ "<output name=filename       desc='The name of the document.' />"
			+ "<output name=filesize       desc='The file size of the document.' />"
			+ "<output name=filetype       desc='The file type (extension) of the document.' />"
            + "<output name=checkincomment desc='The comments, if any, added to the dcoument when it was checked in.' />"
            + "<output name=checkedoutto   desc='The person, if any, the document has been checked out by.' />"
            + "</rsb:info>";
    }

    @Override
    protected String  getExtraOptions()
    {
        // Returned with a leading comma and no spaces. All four names have a matching branch in
        // mapField; FileLeafRef is mapped there too but is not listed here.
        return ",File_x0020_Size,File_x0020_Type,CheckoutUser,_CheckinComment";
    }


    @Override
    protected void  mapField(ActionContext c, String name, String stringVal) throws ServiceException 
    {
        // The superclass mapping runs first for every field, and the branches below only add
        // outputs. Names are compared with equals, so case must match exactly.
        super.mapField(c,name, stringVal);

        if (name.equals("FileLeafRef")) {
            // stripLookupPrefix is applied to every mapped value except File_x0020_Type, which is
            // output as received.
            c.setOutput("filename", stripLookupPrefix(stringVal));
        }
        else if (name.equals("File_x0020_Size")) {
            c.setOutput("filesize", stripLookupPrefix(stringVal));
        }
        else if (name.equals("File_x0020_Type")) {
            c.setOutput("filetype", stringVal);
        }
        else if (name.equals("_CheckinComment")) {
            c.setOutput("checkincomment", stripLookupPrefix(stringVal));
        }
        else if (name.equals("CheckoutUser")) {
            c.setOutput("checkedoutto", stripLookupPrefix(stringVal));
        }
    }
	
}
