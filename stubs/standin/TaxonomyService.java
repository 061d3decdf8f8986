// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import org.w3c.dom.Element;

/**
 * The stand-in's taxonomyclientservice.asmx: the term sets of the site's term stores (termstore,
 * termset and nested term elements of the site's data). Answers GetTermSets and
 * GetChildTermsInTerm with the term store's escaped XML (T elements: a9 id, LS/TL label, TMS/TM
 * term set, path and parent).
 */
public class TaxonomyService implements SoapService {
	public String call(String action, Element request, SharePointSite site) throws Exception {
		StringBuilder out = new StringBuilder();
		if (action.equals("GetTermSets")) {
			String ssp = inner(request, "sharedServiceIds", "sspId"), set = inner(request, "termSetIds", "termSetId");
			Element termSet = termSet(site, ssp, set);
			terms(termSet, termSet, "", "", true, out);
			out.insert(0, "<Container><TermStore>").append("</TermStore></Container>");
			return "<GetTermSetsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/taxonomy/soap/\"><GetTermSetsResult>" + SharePointSite.escape(out.toString())
					+ "</GetTermSetsResult><serverTermSetTimeStampXml/></GetTermSetsResponse>";
		}
		if (!action.equals("GetChildTermsInTerm")) throw new IllegalArgumentException("taxonomyclientservice.asmx has no action " + action);
		Element termSet = termSet(site, ListsService.param(request, "sspId"), ListsService.param(request, "termSetId")), parent = null;
		String id = ListsService.param(request, "termId");
		for (Element t : list(termSet))
			if (t.getAttribute("id").equalsIgnoreCase(id)) parent = t;
		if (parent == null) throw new Exception("Term " + id + " does not exist in term set " + termSet.getAttribute("id") + ".");
		terms(termSet, parent, path(parent, "label"), path(parent, "id"), false, out);
		return "<GetChildTermsInTermResponse xmlns=\"http://schemas.microsoft.com/sharepoint/taxonomy/soap/\"><GetChildTermsInTermResult>"
				+ SharePointSite.escape("<TermStore>" + out + "</TermStore>") + "</GetChildTermsInTermResult></GetChildTermsInTermResponse>";
	}

	/** The text of an element inside a parameter that carries escaped XML. */
	private static String inner(Element request, String parameter, String name) throws Exception {
		String xml = ListsService.param(request, parameter);
		return xml.isEmpty() ? "" : ListsService.param(SharePointSite.parse(xml.getBytes("UTF-8")).getDocumentElement(), name);
	}

	private static Element termSet(SharePointSite site, String ssp, String set) throws Exception {
		for (Element store : SharePointSite.elements(site.data().getDocumentElement(), "termstore"))
			for (Element ts : SharePointSite.elements(store, "termset"))
				if (store.getAttribute("id").equalsIgnoreCase(ssp) && ts.getAttribute("id").equalsIgnoreCase(set)) return ts;
		throw new Exception("Term set " + set + " does not exist in term store " + ssp + ".");
	}

	private static java.util.List<Element> list(Element termSet) {
		java.util.List<Element> all = new java.util.ArrayList<>();
		org.w3c.dom.NodeList nodes = termSet.getElementsByTagName("term");
		for (int i = 0; i < nodes.getLength(); i++) all.add((Element) nodes.item(i));
		return all;
	}

	/** The term's path from the term set down: its labels or ids joined with ";". */
	private static String path(Element term, String attribute) {
		String path = term.getAttribute(attribute);
		for (Element p = (Element) term.getParentNode(); p.getTagName().equals("term"); p = (Element) p.getParentNode())
			path = p.getAttribute(attribute) + ";" + path;
		return path;
	}

	/** Writes the terms under parent (all levels when deep) as T elements. */
	private static void terms(Element termSet, Element parent, String labels, String ids, boolean deep, StringBuilder out) {
		for (Element t : SharePointSite.elements(parent, "term")) {
			boolean children = SharePointSite.elements(t, "term").iterator().hasNext();
			String label = labels.isEmpty() ? t.getAttribute("label") : labels + ";" + t.getAttribute("label");
			String id = ids.isEmpty() ? t.getAttribute("id") : ids + ";" + t.getAttribute("id");
			out.append("<T a9=\"").append(t.getAttribute("id")).append("\" a21=\"").append(t.hasAttribute("deprecated") ? t.getAttribute("deprecated") : "false")
					.append("\" a61=\"0\"><LS><TL a32=\"").append(SharePointSite.escape(t.getAttribute("label"))).append("\" a31=\"true\"/></LS><TMS><TM a24=\"")
					.append(termSet.getAttribute("id")).append("\" a12=\"").append(SharePointSite.escape(termSet.getAttribute("name"))).append("\" a40=\"")
					.append(SharePointSite.escape(label)).append("\" a45=\"").append(id).append("\" a17=\"true\" a69=\"").append(children ? "true" : "false")
					.append("\"").append(parent == termSet ? "" : " a25=\"" + parent.getAttribute("id") + "\"").append("/></TMS></T>");
			if (deep) terms(termSet, t, label, id, true, out);
		}
	}
}
