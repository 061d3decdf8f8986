// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import org.w3c.dom.Element;

/**
 * The stand-in's UserGroup.asmx: the site's users (the user elements of its data), groups and
 * roles (group and role elements, their members as member elements). Answers the Get*Collection*,
 * Add*, Update*Info and Remove* actions the driver's client sends.
 */
public class UserGroupService implements SoapService {
	static final String NS = "http://schemas.microsoft.com/sharepoint/soap/directory/";
	static final java.util.List<String> KINDS = java.util.List.of("user", "group", "role");

	public String call(String action, Element request, SharePointSite site) throws Exception {
		Element data = site.data().getDocumentElement();
		for (Element e : SharePointSite.elements(data, null))
			if (KINDS.contains(e.getNodeName()) && !e.hasAttribute("ID")) e.setAttribute("ID", "" + nextId(data));
		String result = null;
		switch (action) {
		case "GetUserCollectionFromSite":
			result = users(data);
			break;
		case "GetGroupCollectionFromSite":
		case "GetGroupCollectionFromUser":
		case "GetRoleCollectionFromWeb":
		case "GetRoleCollectionFromUser":
			String kind = action.contains("Group") ? "group" : "role", user = action.endsWith("User") ? find(data, "user", param(request, "userLoginName")).getAttribute("login") : null;
			StringBuilder out = new StringBuilder(kind.equals("group") ? "<Groups>" : "<Roles>");
			for (Element e : SharePointSite.elements(data, kind))
				if (user == null || member(e, user) != null) out.append(kind.equals("group") ? group(data, e) : role(e));
			result = out.append(kind.equals("group") ? "</Groups>" : "</Roles>").toString();
			break;
		case "AddGroup":
			if (named(data, "group", param(request, "groupName")) != null) throw new Exception("The specified name is already in use.");
			Element g = add(data, "group", param(request, "groupName"));
			owner(data, g, request);
			if (!param(request, "defaultUserLoginName").isEmpty()) join(g, find(data, "user", param(request, "defaultUserLoginName")));
			break;
		case "UpdateGroupInfo":
			g = find(data, "group", param(request, "oldGroupName"));
			g.setAttribute("name", param(request, "groupName"));
			owner(data, g, request);
			break;
		case "AddRole":
			if (named(data, "role", param(request, "roleName")) != null) throw new Exception("The role name is already in use.");
			Element r = add(data, "role", param(request, "roleName"));
			r.setAttribute("permissions", param(request, "permissionMask"));
			break;
		case "UpdateRoleInfo":
			r = find(data, "role", param(request, "oldRoleName"));
			r.setAttribute("name", param(request, "roleName"));
			r.setAttribute("description", param(request, "description"));
			r.setAttribute("permissions", param(request, "permissionMask"));
			break;
		case "RemoveGroup":
		case "RemoveRole":
			Element gone = find(data, action.equals("RemoveGroup") ? "group" : "role", param(request, action.equals("RemoveGroup") ? "groupName" : "roleName"));
			data.removeChild(gone);
			break;
		case "AddUserCollectionToGroup":
		case "AddUserCollectionToRole":
			Element to = action.endsWith("Group") ? find(data, "group", param(request, "groupName")) : find(data, "role", param(request, "roleName"));
			for (Element u : list(request.getElementsByTagNameNS("*", "User"))) {
				Element who = named(data, "user", u.getAttribute("LoginName"));
				if (who == null) {
					who = add(data, "user", null);
					who.setAttribute("login", u.getAttribute("LoginName"));
					for (String a : new String[] { "Name", "Email", "Notes" }) who.setAttribute(a.toLowerCase(), u.getAttribute(a));
				}
				join(to, who);
			}
			break;
		case "UpdateUserInfo":
			Element u = find(data, "user", param(request, "userLoginName"));
			u.setAttribute("name", param(request, "userName"));
			u.setAttribute("email", param(request, "userEmail"));
			u.setAttribute("notes", param(request, "userNotes"));
			break;
		case "RemoveUserFromSite":
			u = find(data, "user", param(request, "userLoginName"));
			for (String k : new String[] { "group", "role" })
				for (Element e : SharePointSite.elements(data, k)) if (member(e, u.getAttribute("login")) != null) e.removeChild(member(e, u.getAttribute("login")));
			data.removeChild(u);
			break;
		case "RemoveUserFromGroup":
		case "RemoveUserFromRole":
			Element from = action.endsWith("Group") ? find(data, "group", param(request, "groupName")) : find(data, "role", param(request, "roleName"));
			Element m = member(from, find(data, "user", param(request, "userLoginName")).getAttribute("login"));
			if (m == null) throw new Exception("User cannot be found.");
			from.removeChild(m);
			break;
		default:
			throw new Exception("Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
		}
		return "<" + action + "Response xmlns=\"" + NS + "\">" + (result == null ? "" : "<" + action + "Result><" + action + ">" + result + "</" + action + "></" + action + "Result>")
				+ "</" + action + "Response>";
	}

	private static String users(Element data) {
		StringBuilder out = new StringBuilder("<Users>");
		for (Element u : SharePointSite.elements(data, "user"))
			out.append("<User ID=\"" + u.getAttribute("ID") + "\" Sid=\"S-1-5-21-" + u.getAttribute("ID") + "\" Name=\"" + esc(u, "name") + "\" LoginName=\"" + esc(u, "login")
					+ "\" Email=\"" + esc(u, "email") + "\" Notes=\"" + esc(u, "notes") + "\" IsSiteAdmin=\"" + (u.getAttribute("admin").equals("true") ? "True" : "False")
					+ "\" IsDomainGroup=\"False\"/>");
		return out.append("</Users>").toString();
	}

	private static String group(Element data, Element g) throws Exception {
		boolean user = g.getAttribute("ownerType").equals("user");
		return "<Group ID=\"" + g.getAttribute("ID") + "\" Name=\"" + esc(g, "name") + "\" Description=\"" + esc(g, "description") + "\" OwnerID=\""
				+ find(data, user ? "user" : "group", g.getAttribute("owner")).getAttribute("ID") + "\" OwnerIsUser=\"" + (user ? "True" : "False") + "\"/>";
	}

	private static String role(Element r) {
		return "<Role ID=\"" + r.getAttribute("ID") + "\" Name=\"" + esc(r, "name") + "\" Description=\"" + esc(r, "description") + "\" Order=\"" + r.getAttribute("ID")
				+ "\" Hidden=\"" + (r.getAttribute("hidden").equals("true") ? "True" : "False") + "\" Type=\"" + (r.hasAttribute("type") ? esc(r, "type") : "None")
				+ "\" BasePermissions=\"" + r.getAttribute("permissions") + "\"/>";
	}

	/** Sets a group's description and owner (a user's login or a group's name, which must exist). */
	private static void owner(Element data, Element g, Element request) throws Exception {
		String type = param(request, "ownerType").equalsIgnoreCase("group") ? "group" : "user";
		g.setAttribute("owner", find(data, type, param(request, "ownerIdentifier")).getAttribute(type.equals("user") ? "login" : "name"));
		g.setAttribute("ownerType", type);
		g.setAttribute("description", param(request, "description"));
	}

	private static Element add(Element data, String kind, String name) {
		Element e = data.getOwnerDocument().createElement(kind);
		if (name != null) e.setAttribute("name", name);
		e.setAttribute("ID", "" + nextId(data));
		data.appendChild(e);
		return e;
	}

	private static int nextId(Element data) {
		int id = 0;
		for (Element e : SharePointSite.elements(data, null))
			if (KINDS.contains(e.getNodeName()) && e.getAttribute("ID").matches("\\d+")) id = Math.max(id, Integer.parseInt(e.getAttribute("ID")));
		return id + 1;
	}

	private static void join(Element to, Element user) {
		if (member(to, user.getAttribute("login")) != null) return;
		Element m = to.getOwnerDocument().createElement("member");
		m.setAttribute("login", user.getAttribute("login"));
		to.appendChild(m);
	}

	private static Element member(Element of, String login) {
		for (Element m : SharePointSite.elements(of, "member")) if (m.getAttribute("login").equalsIgnoreCase(login)) return m;
		return null;
	}

	/** A user by login, a group or role by name; null if there is none. */
	private static Element named(Element data, String kind, String name) {
		for (Element e : SharePointSite.elements(data, kind))
			if (e.getAttribute(kind.equals("user") ? "login" : "name").equalsIgnoreCase(name)) return e;
		return null;
	}

	private static Element find(Element data, String kind, String name) throws Exception {
		Element e = named(data, kind, name);
		if (e == null) throw new Exception(kind.equals("user") ? "User cannot be found." : kind.equals("group") ? "Group cannot be found." : "Cannot find the role " + name + ".");
		return e;
	}

	private static String param(Element request, String name) {
		for (Element e : SharePointSite.elements(request, name)) return e.getTextContent();
		return "";
	}

	private static String esc(Element e, String attribute) {
		return SharePointSite.escape(e.getAttribute(attribute));
	}

	private static java.util.List<Element> list(org.w3c.dom.NodeList nodes) {
		java.util.List<Element> out = new java.util.ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) out.add((Element) nodes.item(i));
		return out;
	}
}
