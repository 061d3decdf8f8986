package DortaTra;

import java.util.Vector;

/**
 * The rsb:info of an operation or a script: its inputs, its outputs (a table script's attr columns
 * among them) and its namespaces, written as rows of name, type, description, source, req and def;
 * for the feed writers, its output columns (ColumnInfo).
 */
public class OperationInfo {
	static final int TYPE_ALL = 0, TYPE_INPUT = 1, TYPE_OUTPUT = 2, TYPE_NAMESPACE = 3;

	/** The operation or script described. */
	public String name;
	public Vector columns = new Vector();
	private int type = TYPE_ALL;
	private String mask = "*";
	private Vector entries = new Vector();

	public OperationInfo(String name) {
		this.name = name;
	}

	void setType(int type) {
		this.type = type;
	}

	void setMask(String mask) {
		this.mask = mask == null || mask.length() == 0 ? "*" : mask;
	}

	/**
	 * Reads the entries of the rsb:info tags in a text (an info or a whole script); false if it has none.
	 */
	boolean loadXml(String xml) throws ServiceException {
		return collect(ScriptParser.parse(xml));
	}

	private boolean collect(TagInfo node) {
		boolean found = false;
		for (int i = 0; i < node.children().size(); i++) {
			TagInfo c = (TagInfo) node.children().elementAt(i);
			if (c.name.equalsIgnoreCase("rsb:info")) {
				entries.addAll(c.children());
				found = true;
			} else if (collect(c)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Pushes a row for each entry of the type whose name matches the mask.
	 */
	void writeTo(ActionContext ctx) throws ServiceException {
		for (int i = 0; i < entries.size(); i++) {
			TagInfo e = (TagInfo) entries.elementAt(i);
			int kind = e.name.equalsIgnoreCase("input") ? TYPE_INPUT : e.name.equalsIgnoreCase("ns") ? TYPE_NAMESPACE
				: e.name.equalsIgnoreCase("output") || e.name.equalsIgnoreCase("attr") ? TYPE_OUTPUT : -1;
			String n = e.getAttribute(kind == TYPE_NAMESPACE ? "prefix" : "name");
			if (kind < 0 || (type != TYPE_ALL && type != kind) || n == null || !Wildcard.matches(n, mask))
				continue;
			set(ctx, "name", n);
			set(ctx, "type", kind == TYPE_INPUT ? "input" : kind == TYPE_OUTPUT ? "output" : "namespace");
			set(ctx, "description", e.getAttribute(kind == TYPE_NAMESPACE ? "name" : "desc"));
			set(ctx, "source", e.getAttribute("source"));
			if (kind == TYPE_INPUT) {
				String req = e.getAttribute("required");
				set(ctx, "req", String.valueOf(TypeUtils.isTrue(req != null ? req : e.getAttribute("req"))));
				String def = e.getAttribute("default");
				set(ctx, "def", def != null ? def : e.getAttribute("def"));
			}
			ctx.pushOutput();
		}
	}

	private static void set(ActionContext ctx, String name, String value) {
		if (value != null)
			ctx.setOutput(name, value);
	}

	// the info as an rsb:info element with one rsb:output element a column
	public String toXml() {
		StringBuffer xml = new StringBuffer("<rsb:info xmlns:rsb=\"http://www.feedhub.example/ns?RsbOps/v2/\" title=\"" + XmlUtil.escapeXml(name) + "\">");
		for (int i = 0; i < columns.size(); i++) {
			ColumnInfo col = (ColumnInfo) columns.get(i);
			xml.append("<rsb:output name=\"" + XmlUtil.escapeXml(col.name) + "\" type=\"" + XmlUtil.escapeXml(col.type) + "\"/>");
		}
		return xml.append("</rsb:info>").toString();
	}
}
