package DortaTra;

public class AzureLinkFormatter extends AbstractFunction implements Function {
    public String getDescription()    {
        return "<rsb:info title='[ rss:attr | azurelink(sharedkey, account, container, blob [, contenttype]) ]' desc='Retrieves the link required for Azure.'><ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc /><input name=sharedkey   desc='The shared key used to access Azure.' required=true /><input name=account     desc='The account used to access Azure.' required=true /><input name=container   desc='The name of the container.' required=true /><input name=blob        desc='The name of the blob.' required=true /><input name=contenttype desc='The optional content type of the file.' /><output desc='The link required for Azure.'/></rsb:info>";
    }

    @Override
    public String format(String value, String[] args)
            throws ServiceException    {
        if (args.length < 4) {
            throw new ServiceException("missingparameters", "You must provide at least a shared key, account, container, and blob name in order to retrieve a link.");
        }        String link = "mscs://" + args[1] + ".blob.core.windows.net/" + args[2] + "/" + args[3] + "?SharedKey=" + PlatformSupport.urlEncode(args[0]);        if (args.length > 4) {
            // A fifth argument adds an encoded contentType parameter. Arguments after the fifth
            // are ignored.
            link = link + "&contentType=" + PlatformSupport.urlEncode(args[4]);
        }        return link;
    }
}
