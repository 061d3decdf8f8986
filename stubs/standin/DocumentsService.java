// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Element;

/**
 * The stand-in's document services over the site's library files: Copy.asmx (CopyIntoItems
 * uploads a file with its fields, kept as the file's properties in the office namespace;
 * CopyIntoItemsLocal copies one; a checked-out file changes without a new version), Versions.asmx (GetVersions) and Lists.asmx's CheckOutFile,
 * CheckInFile and UndoCheckOut, and UpdateListItems adding folders to a library (the other
 * Lists.asmx actions go on to the lists service).
 */
public class DocumentsService {
	static final String FIELDS = "urn:schemas-microsoft-com:office:office";

	private final SharePointSite site;
	private final Map<String, byte[]> files;
	private final Set<String> folders;
	private final Map<String, Map<String, String>> properties;
	private final Map<String, List<String[]>> versions = new HashMap<>();
	private final Map<String, String> checkedOut = new HashMap<>();

	private DocumentsService(SharePointSite site, Map<String, byte[]> files, Set<String> folders, Map<String, Map<String, String>> properties) {
		this.site = site;
		this.files = files;
		this.folders = folders;
		this.properties = properties;
	}

	public static void register(SharePointSite site, Map<String, byte[]> files, Set<String> folders, Map<String, Map<String, String>> properties, SoapService lists) {
		DocumentsService docs = new DocumentsService(site, files, folders, properties);
		site.register("Copy.asmx", (action, request, s) -> answer(action, docs.copy(action, request)));
		site.register("Versions.asmx", (action, request, s) -> answer(action, docs.versions(action, request)));
		site.register("Lists.asmx", (action, request, s) -> action.matches("CheckOutFile|CheckInFile|UndoCheckOut")
				? answer(action, "<" + action + "Result>" + docs.checkInOut(action, request) + "</" + action + "Result>")
				: action.equals("UpdateListItems") && docs.folders.contains("/" + ListsService.param(request, "listName"))
						? answer(action, "<UpdateListItemsResult>" + docs.addFolders(request) + "</UpdateListItemsResult>")
						: lists.call(action, request, s));
	}

	private static String answer(String action, String body) {
		return "<" + action + "Response xmlns=\"" + ListsService.NS + "\">" + body + "</" + action + "Response>";
	}

	static String path(String url) {
		return URI.create(url.trim().replace(" ", "%20")).getPath();
	}

	private String file(Element request, String name) throws Exception {
		String path = path(ListsService.param(request, name));
		if (!files.containsKey(path)) throw new SharePointSite.Fault("0x80070002", "The system cannot find the file specified.");
		return path;
	}

	/** A batch of New commands on a library adds the folders it names (FSObjType 1, BaseName) under its RootFolder. */
	private String addFolders(Element request) throws Exception {
		Element batch = ListsService.child(request, "Batch");
		String root = batch.getAttribute("RootFolder").isEmpty() ? "/" + ListsService.param(request, "listName") : batch.getAttribute("RootFolder");
		StringBuilder out = new StringBuilder("<Results>");
		for (Element m : SharePointSite.elements(batch, "Method")) {
			String name = "", code = "0x00000000";
			for (Element f : SharePointSite.elements(m, "Field")) if (f.getAttribute("Name").equals("BaseName")) name = f.getTextContent();
			if (!m.getAttribute("Cmd").equals("New") || name.isEmpty() || !folders.contains(root) || folders.contains(root + "/" + name)) code = "0x8107090d";
			else folders.add(root + "/" + name);
			out.append("<Result ID=\"").append(m.getAttribute("ID")).append(",New\"><ErrorCode>").append(code).append("</ErrorCode>")
					.append(code.endsWith("0d") ? "<ErrorText>The folder " + SharePointSite.escape(root + "/" + name) + " cannot be added.</ErrorText>" : "").append("</Result>");
		}
		return out.append("</Results>").toString();
	}

	private String copy(String action, Element request) throws Exception {
		StringBuilder out = new StringBuilder();
		String source = action.equals("CopyIntoItemsLocal") ? path(ListsService.param(request, "SourceUrl")) : null;
		for (Element d : SharePointSite.elements(ListsService.child(request, "DestinationUrls"), "string")) {
			String target = path(d.getTextContent()), error = "Success";
			if (source != null && !files.containsKey(source)) error = "SourceInvalid";
			else if (!folders.contains(target.substring(0, Math.max(1, target.lastIndexOf('/'))))) error = "DestinationInvalid";
			else {
				Map<String, String> fields = new HashMap<>();
				if (source != null) fields.putAll(properties.getOrDefault(source, new HashMap<>()));
				else
					for (Element f : SharePointSite.elements(ListsService.child(request, "Fields"), "FieldInformation"))
						fields.put(FIELDS + " " + f.getAttribute("InternalName"), SharePointSite.escape(f.getAttribute("Value")));
				boolean existed = files.containsKey(target);
				files.put(target, source != null ? files.get(source) : Base64.getDecoder().decode(ListsService.param(request, "Stream").trim()));
				properties.put(target, fields);
				if (!existed || source != null) versions.remove(target);
				else if (!checkedOut.containsKey(target)) addVersion(target, 1, "");
			}
			out.append("<CopyResult ErrorCode=\"").append(error).append("\" DestinationUrl=\"").append(SharePointSite.escape(d.getTextContent())).append("\"")
					.append(error.equals("Success") ? "" : " ErrorMessage=\"The copy to " + SharePointSite.escape(target) + " failed: " + error + "\"").append("/>");
		}
		return "<" + action + "Result>0</" + action + "Result><Results>" + out + "</Results>";
	}

	/** The versions of a file, oldest first; a file the service has not seen change is at 1.0. */
	private List<String[]> history(String path) {
		return versions.computeIfAbsent(path, p -> {
			List<String[]> list = new ArrayList<>();
			list.add(version(p, "1.0", ""));
			return list;
		});
	}

	private String[] version(String path, String label, String comment) {
		String by = "";
		for (Element u : SharePointSite.elements(site.data().getDocumentElement(), "user")) if (by.isEmpty()) by = u.getAttribute("login");
		return new String[] { label, new SimpleDateFormat("M/d/yyyy h:mm a").format(new Date()), by, "" + files.get(path).length, comment };
	}

	/** Adds a version after the last: 0 minor, 1 major, 2 overwrites the last. */
	private void addVersion(String path, int type, String comment) {
		List<String[]> list = history(path);
		String[] last = list.get(list.size() - 1).clone();
		int major = Integer.parseInt(last[0].split("\\.")[0]), minor = Integer.parseInt(last[0].split("\\.")[1]);
		if (type == 2) list.remove(list.size() - 1);
		list.add(version(path, type == 2 ? last[0] : type == 1 ? (major + 1) + ".0" : major + "." + (minor + 1), comment));
	}

	private String versions(String action, Element request) throws Exception {
		if (!action.equals("GetVersions")) throw new IllegalArgumentException("Versions.asmx has no action " + action);
		String path = file(request, "fileName");
		List<String[]> list = history(path);
		Element library = ListsService.find(site, path.split("/")[1], false);
		String enabled = library != null && library.getAttribute("EnableVersioning").equalsIgnoreCase("True") ? "1" : "0";
		StringBuilder out = new StringBuilder("<GetVersionsResult><results xmlns=\"" + ListsService.NS + "\"><versioning enabled=\"" + enabled + "\"/><settings url=\"")
				.append(SharePointSite.escape(site.url() + path.substring(1))).append("\"/>");
		for (int i = list.size() - 1; i >= 0; i--) {
			String[] v = list.get(i);
			int id = Integer.parseInt(v[0].split("\\.")[0]) * 512 + Integer.parseInt(v[0].split("\\.")[1]);
			out.append("<result version=\"").append(i == list.size() - 1 ? "@" : "").append(v[0]).append("\" url=\"")
					.append(SharePointSite.escape(site.url() + (i == list.size() - 1 ? "" : "_vti_history/" + id + "/") + path.substring(1)))
					.append("\" created=\"").append(v[1]).append("\" createdBy=\"").append(SharePointSite.escape(v[2])).append("\" size=\"").append(v[3])
					.append("\" comments=\"").append(SharePointSite.escape(v[4])).append("\"/>");
		}
		return out.append("</results></GetVersionsResult>").toString();
	}

	private String checkInOut(String action, Element request) throws Exception {
		String path = file(request, "pageUrl");
		if (action.equals("CheckOutFile")) {
			if (checkedOut.containsKey(path)) throw new SharePointSite.Fault("0x80070021", "The file \"" + path + "\" is checked out for editing by " + checkedOut.get(path) + ".");
			checkedOut.put(path, version(path, "", "")[2]);
			return "true";
		}
		if (checkedOut.remove(path) == null) throw new SharePointSite.Fault("0x81070203", "The file \"" + path + "\" is not checked out.");
		if (action.equals("CheckInFile")) {
			String type = ListsService.param(request, "CheckinType").trim();
			addVersion(path, type.isEmpty() ? 0 : Integer.parseInt(type), ListsService.param(request, "comment"));
		}
		return "true";
	}
}
