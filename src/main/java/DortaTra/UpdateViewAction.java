/*
 * Copies view settings from the action context's inputs into a ViewsClient, asks it to update the
 * view, and writes the client's values back as outputs. The instance is also the client's event
 * handler. Of its callbacks, only verifyCertificate does any work; it uses the context saved by
 * execute, so execute must run first. Any failure is logged together with the SOAP traffic and
 * rethrown wrapped in an ActionException.
 */
package DortaTra;

public class UpdateViewAction implements CommandInterface, ServiceHandler {
    private ActionContext context;


    public void execute(ActionContext context) throws ServiceException {
        // Kept for verifyCertificate, which runs during the update.
        this.context = context;
        // Passing this registers the action as the client's event handler.
        ViewsClient config = new ViewsClient(this);
        SharePointProps.applyConnectionSettings(context, config);

        // When the platform HTTP client is in use, the platform is configured and the client is
        // told to use it.
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure(context, null);
            config.config("UsePlatformHTTPClient=true");
        }
        config.setList(context.getInput("list"));
        config.setName(context.getInput("name"));
        config.setViewId(context.getInput("viewid"));
        config.setFields(context.getInput("fields"));
        // The "isdefault" input is converted with false as the fallback value.
        config.setDefaultView(PlatformSupport.toBoolean(context.getInput("isdefault"), false));
        config.setQuery(context.getInput("query"));
        config.setType(context.getInput("type"));

        try {
            config.updateView();
            SharePointProps.logSoapTraffic(context, config);
            context.setOutput("result", "true");
            // Outputs are read back from the client after the update, so they show its values
            // rather than the raw inputs.
            context.setOutput("viewid", config.getViewId());
            context.setOutput("name", config.getName());
            context.setOutput("list", config.getList());
            context.setOutput("fields", config.getFields());
            context.setOutput("isdefault", "" + config.isDefaultView());
            context.setOutput("query", config.getQuery());
            context.setOutput("type", config.getType());
            context.log("Successfully updated the view.", null);
        } catch (Exception e) {
            SharePointProps.logSoapTrafficAndError(context, config, e);
            throw new ActionException(e);
        }
    }

    public String getDescription() {
        // Builds the schema that describes this action's inputs and outputs; viewid and type are
        // marked as required inputs.
        return new StringBuilder()
                .append("<rsb:info description='Updates a specified view.' >")
                .append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix))
                .append(SharePointProps.allInputs)
                .append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />")
                .append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>")
                .append("<input name=viewid           desc='The id of the view you wish to update.' required='true'/>")
                .append("<input name=name             desc='The name of the view.'/>")
                .append("<input name=list             desc='The list to add the view to.'/>")
                .append("<input name=fields           desc='Fields the view exposes.'/>")
                .append("<input name=isdefault        desc='Boolean indicating if the view is the default view.' default='false'/>")
                .append("<input name=query            desc='A query for the view.'/>")
                .append("<input name=type             desc='The type view.' values='CALENDAR, GRID, HTML' required='true' />")
                //outputs
                .append("<output name=result          desc='Boolean value indicating whether the operation was successful.' />")
                .append("<output name=viewid          desc='The id of the view.'/>")
                .append("<output name=name            desc='The name of the view.' required='true'/>")
                .append("<output name=list            desc='The list to add the view to.' required='true'/>")
                .append("<output name=fields          desc='Fields the view exposes.'/>")
                .append("<output name=isdefault       desc='Boolean indicating if the view is the default view.' default='false'/>")
                .append("<output name=query           desc='A query for the view.'/>")
                .append("<output name=type            desc='The type view.'/>")
                .append("</rsb:info>")
                .toString();
    }

    public void onInfo(int code, String text) {
    }

    public void onWarn(int code, String text) {
    }

    public void onViewEvent(String name, String value, String encoded, String namespace, String message, String code, String data, boolean flag) {
    }

    public void onFlag(String name, String value, String encoded, String namespace, boolean flag) {
    }

    public void onCount(int value) {
    }

    public void onDebug(int code, String value) {
    }

    /**
     * Leaves the certificate checks to BooleanSupport; the other event methods in this class
     * ignore their events.
     */
    public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try {
            // The check receives the current decision and replaces it; if it throws, accept[0]
            // keeps its value.
            accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
        } catch (Throwable ignore) {
        }
    }

    public void onText(String text) {
    }

    public void onIndex(int offset) {
    }

    public void onBlock(int channel, long offset, int length, byte[] data) {
    }

    public void onListEvent(String name, String value, String encoded, long data, String namespace, String message) {
    }
}
