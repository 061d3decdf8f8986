// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import java.io.StringWriter;
import java.util.UUID;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in's Views.asmx: the views of the site's lists, kept as view elements of the site's
 * data (attributes Name, DisplayName, Type, DefaultView; children Query and ViewFields). Answers
 * GetViewCollection, GetView, AddView, UpdateView and DeleteView.
 */
public class ViewsService implements SoapService {
	public String call(String action, Element request, SharePointSite site) throws Exception {
		Element list = ListsService.find(site, ListsService.param(request, "listName"), true), view = null;
		String title = list.getAttribute("Title"), name = ListsService.param(request, "viewName");
		StringBuilder out = new StringBuilder();
		for (Element v : SharePointSite.elements(site.data().getDocumentElement(), "view"))
			if (v.getAttribute("list").equals(title)) {
				if (action.equals("GetViewCollection")) out.append("<View").append(attributes(v)).append("/>");
				if (name.isEmpty() ? v.getAttribute("DefaultView").equals("TRUE") : v.getAttribute("Name").equalsIgnoreCase(name)) view = v;
			}
		if (action.equals("GetViewCollection")) out.insert(0, "<Views>").append("</Views>");
		else if (action.equals("AddView")) {
			view = site.data().createElement("view");
			view.setAttribute("list", title);
			view.setAttribute("Name", "{" + UUID.randomUUID().toString().toUpperCase() + "}");
			view.setAttribute("DisplayName", name);
			String type = ListsService.param(request, "type");
			view.setAttribute("Type", type.isEmpty() ? "HTML" : type.toUpperCase());
			site.data().getDocumentElement().appendChild(view);
			change(site, view, request, ListsService.param(request, "makeViewDefault").equalsIgnoreCase("true"));
			out.append(xml(view));
		} else if (view == null)
			throw new SharePointSite.Fault("0x82000001", "The specified view is invalid.");
		else if (action.equals("DeleteView")) {
			if (view.getAttribute("DefaultView").equals("TRUE")) throw new SharePointSite.Fault("0x81020036", "The default view of a list cannot be deleted.");
			view.getParentNode().removeChild(view);
		} else if (action.equals("UpdateView")) {
			Element props = ListsService.child(ListsService.child(request, "viewProperties"), "View");
			if (props != null) {
				for (String a : new String[] { "DisplayName", "Type" })
					if (!props.getAttribute(a).isEmpty()) view.setAttribute(a, props.getAttribute(a));
			}
			change(site, view, request, props != null && props.getAttribute("DefaultView").equalsIgnoreCase("TRUE"));
			out.append(xml(view));
		} else if (action.equals("GetView")) out.append(xml(view));
		else throw new IllegalArgumentException("Views.asmx has no action " + action);
		return "<" + action + "Response xmlns=\"" + ListsService.NS + "\"><" + action + "Result>" + out + "</" + action + "Result></" + action + "Response>";
	}

	/** Takes the request's query and view fields, and makes the view the list's default when asked. */
	private static void change(SharePointSite site, Element view, Element request, boolean makeDefault) throws Exception {
		for (String part : new String[] { "Query", "ViewFields" }) {
			Element given = ListsService.child(ListsService.child(request, part.equals("Query") ? "query" : "viewFields"), part);
			if (given == null) continue;
			for (Element old : SharePointSite.elements(view, part)) view.removeChild(old);
			Element copy = (Element) site.data().importNode(given, true);
			view.appendChild(site.data().renameNode(copy, null, part));
		}
		if (makeDefault)
			for (Element v : SharePointSite.elements(site.data().getDocumentElement(), "view"))
				if (v.getAttribute("list").equals(view.getAttribute("list"))) v.setAttribute("DefaultView", v == view ? "TRUE" : "FALSE");
		if (!view.hasAttribute("DefaultView")) view.setAttribute("DefaultView", "FALSE");
	}

	private static String attributes(Element v) {
		StringBuilder out = new StringBuilder();
		for (String a : new String[] { "Name", "DisplayName", "Type", "DefaultView" })
			out.append(' ').append(a).append("=\"").append(SharePointSite.escape(v.getAttribute(a))).append('"');
		return out.toString();
	}

	/** The view as SharePoint answers it: its attributes, query and fields. */
	private static String xml(Element v) throws Exception {
		return "<View" + attributes(v) + ">" + inner(v) + "</View>";
	}

	/** The child elements of an element as XML text, without namespaces. */
	static String inner(Element e) throws Exception {
		StringBuilder out = new StringBuilder();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) {
				StringWriter w = new StringWriter();
				t.transform(new DOMSource(n), new StreamResult(w));
				out.append(w.toString().replaceAll(" xmlns(:\\w+)?=\"[^\"]*\"", ""));
			}
		return out.toString();
	}
}
