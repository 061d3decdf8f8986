// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The stand-in's Lists.asmx: lists, their fields, items and attachments, kept as the
 * list/field/item/attachment elements of the site's data. Answers GetListCollection, GetList,
 * GetListItems (CAML Where/OrderBy, view fields, row limit, paging), UpdateListItems,
 * UpdateList, AddList, AddAttachment, GetAttachmentCollection and DeleteAttachment.
 */
public class ListsService implements SoapService {
	static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";

	public String call(String action, Element request, SharePointSite site) throws Exception {
		Element data = site.data().getDocumentElement();
		String body;
		if (action.equals("GetListCollection")) {
			StringBuilder out = new StringBuilder("<Lists>");
			for (Element l : SharePointSite.elements(data, "list")) out.append("<List").append(listAttributes(l)).append("/>");
			body = out.append("</Lists>").toString();
		} else if (action.equals("AddList")) {
			Element l = data.getOwnerDocument().createElement("list");
			String title = param(request, "listName"), id = "{" + java.util.UUID.randomUUID().toString().toUpperCase() + "}";
			if (title.isEmpty() || find(site, title, false) != null) throw new SharePointSite.Fault("0x81020012", "A list, survey, discussion board, or document library with the specified title already exists in this Web site.");
			for (String[] a : new String[][] { { "ID", id }, { "Title", title }, { "Description", param(request, "description") },
					{ "ServerTemplate", param(request, "templateID") }, { "DefaultViewUrl", "/Lists/" + title + "/AllItems.aspx" }, { "Hidden", "False" } })
				l.setAttribute(a[0], a[1]);
			for (String[] f : new String[][] { { "ID", "Counter" }, { "Title", "Text" } }) {
				Element field = data.getOwnerDocument().createElement("field");
				field.setAttribute("Name", f[0]);
				field.setAttribute("DisplayName", f[0]);
				field.setAttribute("Type", f[1]);
				field.setAttribute("FromBaseType", "TRUE");
				field.setAttribute(f[0].equals("ID") ? "PrimaryKey" : "Required", "TRUE");
				l.appendChild(field);
			}
			data.appendChild(l);
			body = "<List" + listAttributes(l) + "/>";
		} else {
			Element list = find(site, param(request, "listName"), true);
			body = list(action, request, list, site);
		}
		return "<" + action + "Response xmlns=\"" + NS + "\"><" + action + "Result>" + body + "</" + action + "Result></" + action + "Response>";
	}

	private String list(String action, Element request, Element list, SharePointSite site) throws Exception {
		switch (action) {
		case "GetList":
			StringBuilder out = new StringBuilder("<List").append(listAttributes(list)).append("><Fields>");
			for (Element f : SharePointSite.elements(list, "field")) out.append("<Field").append(attributes(f, "")).append(">").append(ViewsService.inner(f)).append("</Field>");
			return out.append("</Fields></List>").toString();
		case "UpdateList":
			for (Element props : SharePointSite.elements(child(request, "listProperties"), "List")) {
				NamedNodeMap map = props.getAttributes();
				for (int i = 0; i < map.getLength(); i++) list.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
			return "<Results><ListProperties" + listAttributes(list) + "/></Results>";
		case "GetListItems":
			return items(request, list);
		case "UpdateListItems":
			return update(child(child(request, "updates"), "Batch"), list);
		}
		Element item = item(list, param(request, "listItemID"));
		String folder = site.url() + "Lists/" + list.getAttribute("Title") + "/Attachments/" + item.getAttribute("ID") + "/";
		switch (action) {
		case "AddAttachment":
			String name = param(request, "fileName");
			if (name.isEmpty() || name.contains("/")) throw new SharePointSite.Fault("0x80070057", "The file name is not valid.");
			Element a = list.getOwnerDocument().createElement("attachment");
			a.setAttribute("name", name);
			a.setTextContent(Base64.getEncoder().encodeToString(Base64.getDecoder().decode(param(request, "attachment").trim())));
			item.appendChild(a);
			return SharePointSite.escape(folder + name);
		case "GetAttachmentCollection":
			StringBuilder out = new StringBuilder("<Attachments>");
			for (Element at : SharePointSite.elements(item, "attachment")) out.append("<Attachment>").append(SharePointSite.escape(folder + at.getAttribute("name"))).append("</Attachment>");
			return out.append("</Attachments>").toString();
		case "DeleteAttachment":
			for (Element at : SharePointSite.elements(item, "attachment"))
				if ((folder + at.getAttribute("name")).equals(param(request, "url"))) {
					item.removeChild(at);
					return "";
				}
			throw new SharePointSite.Fault("0x81070504", "The attachment does not exist.");
		}
		throw new IllegalArgumentException("Lists.asmx has no action " + action);
	}

	/** The list by title or ID; with required, SharePoint's fault when there is none. */
	static Element find(SharePointSite site, String name, boolean required) throws Exception {
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (l.getAttribute("Title").equalsIgnoreCase(name) || l.getAttribute("ID").equalsIgnoreCase(name)
					|| l.getAttribute("ID").equalsIgnoreCase("{" + name + "}"))
				return l;
		if (!required) return null;
		throw new SharePointSite.Fault("0x82000006", "List does not exist.\n\nThe page you selected contains a list that does not exist.  It may have been deleted by another user.");
	}

	static Element item(Element list, String id) throws Exception {
		for (Element i : SharePointSite.elements(list, "item")) if (i.getAttribute("ID").equals(id)) return i;
		throw new SharePointSite.Fault("0x81020016", "Item does not exist. It may have been deleted by another user.");
	}

	private static String listAttributes(Element list) {
		return attributes(list, "") + " ItemCount=\"" + count(list, "item") + "\"";
	}

	private static int count(Element parent, String name) {
		int n = 0;
		for (Element e : SharePointSite.elements(parent, name)) n++;
		return n;
	}

	private static String attributes(Element e, String prefix) {
		StringBuilder out = new StringBuilder();
		NamedNodeMap map = e.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			out.append(' ').append(prefix).append(map.item(i).getNodeName()).append("=\"").append(SharePointSite.escape(map.item(i).getNodeValue())).append('"');
		return out.toString();
	}

	static Element child(Element parent, String name) throws Exception {
		Element found = null;
		if (parent != null)
			for (Element e : SharePointSite.elements(parent, null)) {
				if (e.getLocalName().equals(name)) return e;
				if (found == null) found = child(e, name);
			}
		return found;
	}

	static String param(Element request, String name) throws Exception {
		Element e = child(request, name);
		return e == null ? "" : e.getTextContent();
	}

	/** The items the query selects, ordered, from the paging position on, up to the row limit. */
	private String items(Element request, Element list) throws Exception {
		Element query = child(child(request, "query"), "Query"), options = child(request, "queryOptions");
		Element where = child(query, "Where"), order = child(query, "OrderBy");
		List<Element> rows = new ArrayList<>();
		for (Element i : SharePointSite.elements(list, "item"))
			if (where == null || matches(SharePointSite.elements(where, null).iterator().next(), i)) rows.add(i);
		if (order != null) {
			List<Element> keys = new ArrayList<>();
			for (Element f : SharePointSite.elements(order, "FieldRef")) keys.add(0, f);
			for (Element f : keys)
				rows.sort((a, b) -> ("FALSE".equalsIgnoreCase(f.getAttribute("Ascending")) ? -1 : 1)
						* compare(a.getAttribute(f.getAttribute("Name")), b.getAttribute(f.getAttribute("Name"))));
		}
		Element paging = child(options, "Paging");
		String position = paging == null ? "" : paging.getAttribute("ListItemCollectionPositionNext");
		int start = 0;
		for (int i = 0; i < rows.size() && position.contains("p_ID="); i++)
			if (("p_ID=" + rows.get(i).getAttribute("ID")).equals(position.substring(position.indexOf("p_ID=")).split("&")[0])) start = i + 1;
		String limitText = param(request, "rowLimit").trim();
		int limit = limitText.isEmpty() ? 100 : Integer.parseInt(limitText);
		int end = Math.min(rows.size(), start + limit);
		java.util.Set<String> fields = new java.util.LinkedHashSet<>();
		for (Element f : SharePointSite.elements(child(child(request, "viewFields"), "ViewFields") == null ? list : child(child(request, "viewFields"), "ViewFields"), null))
			fields.add(f.getAttribute("Name"));
		StringBuilder out = new StringBuilder("<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"")
				.append(end - start).append('"');
		if (end < rows.size()) out.append(" ListItemCollectionPositionNext=\"").append(SharePointSite.escape("Paged=TRUE&p_ID=" + rows.get(end - 1).getAttribute("ID"))).append('"');
		out.append('>');
		for (Element i : rows.subList(start, end)) {
			out.append("<z:row");
			for (String f : fields)
				if (i.hasAttribute(f) || f.equals("ID")) out.append(" ows_").append(f).append("=\"").append(SharePointSite.escape(i.getAttribute(f))).append('"');
			out.append(" ows_Attachments=\"").append(count(i, "attachment") > 0 ? 1 : 0).append("\"/>");
		}
		return out.append("</rs:data></listitems>").toString();
	}

	private static boolean matches(Element test, Element item) throws Exception {
		String op = test.getLocalName();
		List<Element> parts = new ArrayList<>();
		for (Element e : SharePointSite.elements(test, null)) parts.add(e);
		if (op.equals("And")) return matches(parts.get(0), item) && matches(parts.get(1), item);
		if (op.equals("Or")) return matches(parts.get(0), item) || matches(parts.get(1), item);
		String value = item.getAttribute(parts.get(0).getAttribute("Name"));
		if (op.equals("IsNull")) return value.isEmpty();
		if (op.equals("IsNotNull")) return !value.isEmpty();
		if (value.contains(";#") && !parts.get(0).getAttribute("LookupId").equalsIgnoreCase("TRUE")) value = value.substring(value.indexOf(";#") + 2);
		if (op.equals("In")) {
			for (Element v : SharePointSite.elements(parts.get(1), null)) if (compare(value, v.getTextContent()) == 0) return true;
			return false;
		}
		String given = parts.get(1).getTextContent();
		int c = compare(value, given);
		switch (op) {
		case "Eq": return c == 0;
		case "Neq": return c != 0;
		case "Gt": return c > 0;
		case "Geq": return c >= 0;
		case "Lt": return c < 0;
		case "Leq": return c <= 0;
		case "Contains": return value.toLowerCase().contains(given.toLowerCase());
		case "BeginsWith": return value.toLowerCase().startsWith(given.toLowerCase());
		}
		throw new SharePointSite.Fault("0x80004005", "Cannot complete this action. Unknown CAML operator " + op + ".");
	}

	/** Numbers compare as numbers, other values as text ignoring case. */
	static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/** Runs a batch of New/Update/Delete commands; each answers its error code and the item's row. */
	private String update(Element batch, Element list) throws Exception {
		StringBuilder out = new StringBuilder("<Results xmlns:z=\"#RowsetSchema\">");
		boolean failed = false;
		for (Element method : SharePointSite.elements(batch, "Method")) {
			if (failed && !"Continue".equalsIgnoreCase(batch.getAttribute("OnError"))) break;
			String cmd = method.getAttribute("Cmd"), code = "0x00000000", text = "", row = "";
			try {
				Element item;
				if (cmd.equals("New")) {
					int id = 0;
					for (Element i : SharePointSite.elements(list, "item")) id = Math.max(id, Integer.parseInt(i.getAttribute("ID")));
					item = list.getOwnerDocument().createElement("item");
					item.setAttribute("ID", "" + (id + 1));
				} else item = item(list, fieldValue(method, "ID"));
				if (cmd.equals("Delete")) list.removeChild(item);
				else {
					Element copy = (Element) item.cloneNode(true);
					for (Element f : SharePointSite.elements(method, "Field")) set(list, copy, f.getAttribute("Name"), f.getTextContent());
					if (cmd.equals("New")) list.appendChild(copy);
					else list.replaceChild(copy, item);
					row = "<z:row" + attributes(copy, "ows_") + "/>";
				}
			} catch (SharePointSite.Fault e) {
				failed = true;
				code = e.code;
				text = "<ErrorText>" + SharePointSite.escape(e.getMessage()) + "</ErrorText>";
			}
			out.append("<Result ID=\"").append(SharePointSite.escape(method.getAttribute("ID") + "," + cmd)).append("\"><ErrorCode>").append(code)
					.append("</ErrorCode>").append(text).append(row).append("</Result>");
		}
		return out.append("</Results>").toString();
	}

	private static String fieldValue(Element method, String name) {
		for (Element f : SharePointSite.elements(method, "Field")) if (f.getAttribute("Name").equals(name)) return f.getTextContent();
		return "";
	}

	private static void set(Element list, Element item, String name, String value) throws Exception {
		if (name.equals("ID")) return;
		for (Element f : SharePointSite.elements(list, "field"))
			if (f.getAttribute("Name").equals(name)) {
				if (f.getAttribute("ReadOnly").equalsIgnoreCase("TRUE")) return;
				if (f.getAttribute("Type").equals("Number") && !value.isEmpty() && !value.matches("-?[0-9]+(\\.[0-9]+)?"))
					throw new SharePointSite.Fault("0x81020014", "Invalid data has been used to update the list item. The field you are trying to update may be read only.");
				if (value.isEmpty()) item.removeAttribute(name);
				else item.setAttribute(name, value);
				return;
			}
		throw new SharePointSite.Fault("0x80070057", "One or more field types are not installed properly. Go to the list settings page to delete these fields.");
	}
}
