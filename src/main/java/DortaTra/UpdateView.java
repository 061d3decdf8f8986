/*
 * Loads views of a list through a ViewsClient whose callbacks come back to this handler, then
 * emits one output row per view, sorted by name. With a viewid input it loads that one view and
 * adds the client itself; otherwise, when a list is given, it calls loadViews, and addView appends
 * a view record carrying the current list. Most handler methods do nothing; onCheckResult decides
 * server certificate acceptance using the context stored by execute, so execute must run before
 * any certificate check.
 */
package DortaTra;

import java.util.Vector;

public class UpdateView implements CommandInterface, ServiceHandler
{

    private ActionContext context;
    /**
     * Holds the views to output; it is replaced by its sorted copy before output.
     */
    private Vector views = new Vector();
    private String list = "";

    public void execute(ActionContext ctx) throws ServiceException
    {
        context = ctx;
        ViewsClient config = new ViewsClient(this);
        SharePointProps.applyConnectionSettings(ctx, config);

        if (PlatformSupport.usePlatformHttpClient())
        {
            PlatformSupport.configure(ctx, null);
            // The platform HTTP client is configured on the context first, then the client is told
            // to use it.
            config.config("UsePlatformHTTPClient=true");
        }

        list = ctx.getInput("list");
        try
        {
            config.setList(list);
            if (!PlatformSupport.isNullOrEmpty(ctx.getInput("viewid")))
            {
                config.setViewId(ctx.getInput("viewid"));
                config.loadView();
                // For a single view the client itself, holding the loaded view, becomes the one
                // entry.
                views.add(config);
            }
            else if (!PlatformSupport.isNullOrEmpty(ctx.getInput("list")))
                config.loadViews();

            // Traffic is logged on success here and, on failure, together with the error in the
            // catch block.
            SharePointProps.logSoapTraffic(ctx, config);

            views = sortViewsByName(views);

            for (int i = 0; i < views.size(); i++)
            {
                ViewsClient myView = (ViewsClient) views.elementAt(i);

                ctx.setOutput("viewid", myView.getViewId());
                ctx.setOutput("name", myView.getName());
                ctx.setOutput("list", myView.getList());
                ctx.setOutput("fields", myView.getFields());
                ctx.setOutput("isdefault", myView.isDefaultView() + "");
                ctx.setOutput("query", myView.getQuery());
                ctx.setOutput("type", myView.getType());
                ctx.pushOutput();
            }
        }
        catch (Exception e)
        {
            // Any failure is logged with the traffic and rethrown wrapped in ActionException.
            SharePointProps.logSoapTrafficAndError(ctx, config, e);
            throw new ActionException(e);
        }
    }

    public String getDescription()
    {
        // Returns the operation's description markup, listing the shared connection inputs, the
        // timeout, certificate, viewid and list inputs, and the view outputs.
        return "<rsb:info " + "description='" + "Updates a specified view." + "' >" + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
            + SharePointProps.allInputs + "<input name='timeout'           " + "desc='"
            + "Timeout, in seconds, for the operation to complete. Zero (0) means no timeout." + "' " + "default='60' />" + "<input name=sslcert             "
            + "desc='"
            + "The SSL certificate to be accepted from the server. Any other certificate will be "
            + "rejected. This can take the form of a full PEM certificate, the path to a file containing "
            + "the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. "
            + "If not specified any valid certificate will be accepted."
            + "' "
            + "def='"
            + "TRUSTED" + "'"
            + "/>"
            + "<input name=viewid           " + "desc='" + "The id of the view you are retreiving if performing a GET action." + "'/>"
            + "<input name=list             " + "desc='" + "The list to to retrieve views from." + "' required='true'/>"
            + "<output name=viewid          " + "desc='" + "The id of the view." + "'/>"
            + "<output name=name            " + "desc='" + "The name of the view." + "' required='true'/>"
            + "<output name=list            " + "desc='" + "The list to add the view to." + "' required='true'/>"
            + "<output name=fields          " + "desc='" + "Fields the view exposes." + "'/>"
            + "<output name=isdefault       " + "desc='" + "Boolean indicating if the view is the default view." + "' default='false'/>"
            + "<output name=query           " + "desc='" + "A query for the view." + "'/>"
            + "<output name=type            " + "desc='" + "The type view." + "'/>" + "</rsb:info>";
    }

    public void onFieldRecord(String viewname, String name, String attrName, String status, String internalDatatype, String value,
        String dataSourceDataType, boolean preserveNoValue)
    {
    }

    public void onFileRecord(String filename, String extension, String fullPath, long size, String modifiedDate, String fileType)
    {
    }

    public void onStatusMessage(int code, String message)
    {
    }

    public void onWarningMessage(int code, String message)
    {
    }

    public void onErrorMessage(int code, String message)
    {
    }

    public void onCount(int itemCount)
    {
    }

    public void onCheckResult(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
    {
        try
        {
            // The current accept[0] is passed as the default decision; if the check throws,
            // accept[0] keeps its value.
            accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
        }
        catch (Throwable e)
        {
        }
    }

    public void onName(String name)
    {
    }

    public void onIndex(int index)
    {
    }

    public void onBlock(int blocktype, long blockid, int size, byte[] data)
    {
    }

    /**
     * Builds a standalone view record and tags it with the list from the current execute call.
     */
    public void addView(String viewId, String name, String query, String fields, boolean isDefault, String type)
    {
        ViewsClient viewConfig = new ViewsClient();
        viewConfig.setViewId(viewId);
        viewConfig.setName(name);
        viewConfig.setQuery(query);
        viewConfig.setFields(fields);
        viewConfig.setDefaultView(isDefault);
        viewConfig.setType(type);
        viewConfig.setList(list);

        views.add(viewConfig);
    }

    /**
     * Insertion sort by lowercase name: each view goes before the first entry that sorts strictly
     * after it, so equal names keep their input order. For example "b", "A", "a" gives "A", "a",
     * "b". A new vector is returned and the input is left unchanged.
     */
    private Vector sortViewsByName(Vector viewsToSort)
    {
        Vector sorted = new Vector();
        for (int i = 0; i < viewsToSort.size(); i++)
        {
            ViewsClient myViewToAdd = (ViewsClient) viewsToSort.elementAt(i);
            boolean added = false;
            for (int j = 0; j < sorted.size(); j++)
            {
                ViewsClient existingNode = (ViewsClient) sorted.elementAt(j);
                if (myViewToAdd.getName().toLowerCase().compareTo(existingNode.getName().toLowerCase()) < 0)
                {
                    sorted.insertElementAt(myViewToAdd, j);
                    added = true;
                    break;
                }
            }
            if (!added)
                sorted.add(myViewToAdd);
        }

        return sorted;
    }

}
