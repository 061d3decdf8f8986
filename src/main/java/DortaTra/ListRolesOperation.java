package DortaTra;

import java.util.Vector;

/**
 * Lists all the roles on a SharePoint site.
 */
public class ListRolesOperation implements CommandInterface, SiteEvents {

    private HttpClientSession connection;
    private ActionContext context;

    private Vector roles = new Vector();

    public void execute(ActionContext context)
        throws ServiceException {

        this.context = context;
        String user = context.getInputItem().getAttribute("user"); // a filter: sign in as the connection's user
        context.getInputItem().clearNamed("user");
        this.connection = new HttpClientSession(this);
        SharePointProps.applyConnectionSettings(context, connection);

        this.roles.clear();

        try {
            if (!PlatformSupport.isNullOrEmpty(user)) {
                this.connection.getRolesFromUser(user);
            } else {
                this.connection.getRoleCollection();
            }
        } catch (ClientException clne) {
            SharePointProps.logSoapTrafficAndError(context, this.connection, clne);
            throw new ActionException(clne);
        }

        SharePointProps.logSoapTraffic(context, this.connection);

        for (int t = 0; t < this.roles.size(); t++) {
            RoleData role = (RoleData) this.roles.get(t);

            context.setOutput("ishidden", "" + role.hidden);
            context.setOutput("description", role.description);
            context.setOutput("id", role.id);
            context.setOutput("name", role.name);
            context.setOutput("roletype", role.roleType);
            context.setOutput("permissions", "" + role.permissions);
            context.pushOutput();
        }
    }

    public String getDescription() {
        return "<rsb:info desc='Lists all the roles on a SharePoint site or the roles associated with a specified user.'>"
            + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
            + SharePointProps.allInputs
            + "<input name=user                desc='The login name of the user to return roles for.'/>"
            + "<output name=id                 desc='A unique Id for the role.' />"
            + "<output name=name               desc='The name of the role.' />"
            + "<output name=description        desc='A description of the role.' />"
            + "<output name=roletype           desc='The type of role.' />"
            + "<output name=ishidden           desc='A boolean indicating if the role is hidden.' />"
            + "<output name=permissions        desc='A long representing the permissions for the role.' />"
            + "</rsb:info>";
    }

    public void addRole(String name, boolean hidden, String description, String id, long permissions, String roleType) {
        RoleData role = new RoleData();

        role.name = name;
        role.hidden = hidden;
        role.description = description;
        role.id = id;
        role.permissions = permissions;
        role.roleType = roleType;

        this.roles.add(role);
    }

    public void addGroup(String description, String id, String name, String ownerLogin, String defaultLogin) {
    }

    public void addUser(String loginName, String name, boolean isSiteAdmin, boolean isDomainGroup, String email, String notes, String id, String securityId) {
    }
}
