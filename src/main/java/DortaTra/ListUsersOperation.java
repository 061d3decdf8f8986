package DortaTra;

import java.util.Vector;

/**
 * Lists all the users of a SharePoint site.
 */
public class ListUsersOperation implements CommandInterface, SiteEvents {

    private static final String[] OUTPUTS = { "loginname", "name", "email", "notes", "securityid", "issiteadmin", "isindomaingroup" };

    private Vector users = new Vector();

    public void execute(ActionContext context)
        throws ServiceException {

        HttpClientSession connection = new HttpClientSession(this);
        SharePointProps.applyConnectionSettings(context, connection);

        this.users.clear();

        try {
            connection.getUserCollection();
        } catch (ClientException clne) {
            SharePointProps.logSoapTrafficAndError(context, connection, clne);
            throw new ActionException(clne);
        }

        SharePointProps.logSoapTraffic(context, connection);

        for (int t = 0; t < this.users.size(); t++) {
            String[] user = (String[]) this.users.get(t);

            for (int i = 0; i < OUTPUTS.length; i++)
                context.setOutput(OUTPUTS[i], user[i]);
            context.pushOutput();
        }
    }

    public String getDescription() {
        return "<rsb:info desc='Lists all the users of a SharePoint site.'>"
            + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
            + SharePointProps.allInputs
            + "<output name=loginname          desc='The login name of the user.' />"
            + "<output name=name               desc='The name of the user.' />"
            + "<output name=email              desc='The email address of the user.' />"
            + "<output name=notes              desc='Optional notes concerning the user.' />"
            + "<output name=securityid         desc='The security Id (SID) for the user.' />"
            + "<output name=issiteadmin        desc='A boolean indicating if the user is a site admin.' />"
            + "<output name=isindomaingroup    desc='A boolean indicating if the user is in the domain group.' />"
            + "</rsb:info>";
    }

    public void addUser(String loginName, String name, boolean isSiteAdmin, boolean isDomainGroup, String email, String notes, String id, String securityId) {
        this.users.add(new String[] { loginName, name, email, notes, securityId, "" + isSiteAdmin, "" + isDomainGroup });
    }

    public void addGroup(String description, String id, String name, String ownerLogin, String defaultLogin) {
    }

    public void addRole(String name, boolean hidden, String description, String id, long permissions, String roleType) {
    }
}
