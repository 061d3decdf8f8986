package DortaTra;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Runs SQL on the scripts: SELECT runs the GET part of the table's script (a list without a script of
 * its own is SYS_DATA.RSD with _input.table), INSERT its POST part, UPDATE its MERGE part, DELETE its
 * DELETE part, EXEC the procedure's .RSB. What SharePointMetadata says is not pushed to SharePoint is
 * filtered, sorted and projected here on the rows that come back.
 */
class ScriptExecutor implements SqlExecutor {

	public Object execute(String sql, Vector<Object> parameters, ConnectionCore core) throws SQLException {
		try {
			SqlNode node = SqlParser.parse(sql);
			for (int i = 0; i < parameters.size(); i++)
				node.setParameter("" + (i + 1), parameters.get(i));
			if (!(node instanceof SelectStatement) && PlatformSupport.toBoolean(core.getProperty("readonly"), false))
				throw new SQLException("The connection is read-only: only SELECT runs.", "25006");
			if (node instanceof ExecStatement)
				return exec((ExecStatement) node, core);
			BaseStatement s = (BaseStatement) node;
			String file = s.tableName.toUpperCase() + ".RSD";
			if (core.getScript(file) == null)
				file = null;
			Vector<DataItem> columns = core.getColumns(s.tableName, file);
			if (file == null)
				check(s, columns, core);
			if (s instanceof SelectStatement)
				return select((SelectStatement) s, file, columns, core);
			return update(s, file, columns, core);
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage(), "HY000", ex);
		}
	}

	private static DataItem item() {
		return new RssItemWrapper(new RssItem(), true);
	}

	/** The items of a run: _input with the table of a list, _query, _update and _where. */
	private static Hashtable<String, DataItem> items(BaseStatement s, String file) throws ServiceException {
		Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
		for (String name : new String[] { "_input", "_query", "_update", "_where" })
			items.put(name, item());
		if (file == null)
			items.get("_input").setAttribute("table", s.tableName);
		return items;
	}

	private static DataItem column(Vector<DataItem> columns, String name) {
		for (DataItem c : columns)
			if (c.getAttribute("columnname").equalsIgnoreCase(name))
				return c;
		return null;
	}

	/** The names a list's statement uses must be its columns or SYS_DATA's inputs: in the select list, WHERE, ORDER BY and the column list. */
	private static void check(BaseStatement s, Vector<DataItem> columns, ConnectionCore core) throws ServiceException, SQLException {
		Vector<String> names = new Vector<String>();
		for (ColumnAlias c : s.columns)
			if (!(c instanceof ComputedColumn) && !c.name.equals("*"))
				names.add(c.name);
		if (s instanceof SelectStatement)
			for (ColumnReference c : ((SelectStatement) s).orderClause.orderBy)
				if (!c.token.isFunction())
					names.add(c.name);
		names(s.whereClause, names);
		Vector inputs = ScriptParser.info(core.getScript("SYS_DATA.RSD"), "input");
		for (String name : names) {
			boolean known = column(columns, name) != null;
			for (Object input : inputs)
				known |= ((TagInfo) input).getAttribute("name").equalsIgnoreCase(name);
			if (!known)
				throw new SQLException("There is no column " + name + " in " + s.tableName + ".", "42S22");
		}
	}

	/** The column names of the conditions of a WHERE tree. */
	private static void names(ValueNode node, Vector<String> names) {
		if (node instanceof LogicalExpression) {
			names(((LogicalExpression) node).left, names);
			names(((LogicalExpression) node).right, names);
		} else if (node instanceof FilterCondition && !((FilterCondition) node).column.token.isFunction())
			names.add(((FilterCondition) node).column.name);
	}

	/** A value of the statement: a text, a bound parameter, a function of them, or null. */
	private static String value(Token t, SqlNode s) throws ServiceException {
		if (t.isFunction())
			return ((Expression) t).evaluate(n -> n.startsWith("@") ? s.valueOf(n) : null);
		return t.type == TokenType.String ? t.text : s.valueOf(t.text);
	}

	/**
	 * The conditions joined by AND: col = value gives the key in _input (and _where); a name that is
	 * no column of the table is only an input. Those SharePoint takes stay in the statement for
	 * CAML; the others are filtered here (after).
	 */
	private static ValueNode split(ValueNode node, BaseStatement s, Vector<DataItem> columns, Hashtable<String, DataItem> items, boolean caml, Vector<ValueNode> after) throws ServiceException {
		if (node == null)
			return null;
		if (node instanceof LogicalExpression && ((LogicalExpression) node).operator == LogicalExpression.Operator.And) {
			ValueNode left = split(((LogicalExpression) node).left, s, columns, items, caml, after);
			ValueNode right = split(((LogicalExpression) node).right, s, columns, items, caml, after);
			return left == null ? right : right == null ? left : new LogicalExpression(LogicalExpression.Operator.And, left, right);
		}
		if (node instanceof FilterCondition && ((FilterCondition) node).operator.equals("=") && !((FilterCondition) node).column.token.isFunction()) {
			FilterCondition f = (FilterCondition) node;
			items.get("_input").setAttribute(f.column.name, s.valueOf(f.operand.value));
			items.get("_where").setAttribute(f.column.name, s.valueOf(f.operand.value));
			if (column(columns, f.column.name) == null)
				return null;
		}
		if (caml && pushed(node, s, columns))
			return node;
		after.add(node);
		return null;
	}

	/** Whether SharePoint takes a condition: its operators are SharePointMetadata's, on columns of the list. */
	private static boolean pushed(ValueNode node, BaseStatement s, Vector<DataItem> columns) {
		List<String> operators = Arrays.asList(SharePointMetadata.getOperators());
		if (node instanceof LogicalExpression) {
			LogicalExpression e = (LogicalExpression) node;
			return operators.contains(e.operator.name().toUpperCase()) && pushed(e.left, s, columns) && pushed(e.right, s, columns);
		}
		FilterCondition f = (FilterCondition) node;
		String op = f.operator.startsWith("IS") ? f.operator + " NULL" : f.operator;
		String pattern = f.operand.isParameter() ? s.valueOf(f.operand.value) : f.operand.value;
		boolean like = op.equals("LIKE") && SharePointMetadata.isSupportedFeature("like") && pattern != null && pattern.matches("%?[^%_]+%");
		return (like || operators.contains(op)) && !f.column.token.isFunction() && column(columns, f.column.name) != null;
	}

	/** Compares two values: numbers by value, other text without case; null first. */
	private static int compare(String a, String b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException ex) {
			return a.compareToIgnoreCase(b);
		}
	}

	private MemoryResultSet select(SelectStatement s, String file, Vector<DataItem> columns, ConnectionCore core) throws Exception {
		Hashtable<String, DataItem> items = items(s, file);
		Vector<ValueNode> after = new Vector<ValueNode>();
		List<ColumnReference> order = s.orderClause.orderBy;
		int limit = s.limit;
		// Offline, the cache answers all rows: all is done here
		boolean offline = PlatformSupport.toBoolean(core.getProperty("offline"), false);
		s.whereClause = split(s.whereClause, s, columns, items, file == null && !offline, after);
		boolean sortAfter = file != null || offline;
		for (ColumnReference c : order)
			sortAfter |= c.token.isFunction() || column(columns, c.name) == null;
		if (sortAfter)
			s.orderClause = new SelectStatement.OrderClause();
		s.limit = s.distinct || !after.isEmpty() || sortAfter && !order.isEmpty() || limit < 0 ? -1 : limit + s.offset;
		boolean plain = after.isEmpty();
		for (ColumnAlias c : s.columns)
			plain &= !(c instanceof ComputedColumn) && !c.name.equals("*");
		Vector<ColumnDefinition> defs = new Vector<ColumnDefinition>();
		for (DataItem c : columns) {
			Hashtable<String, String> a = new Hashtable<String, String>();
			for (String name : ((RssItemWrapper) c).getNames())
				a.put(name, c.getAttribute(name));
			defs.add(new ColumnDefinition(a));
		}
		CamlQueryBuilder builder = new CamlQueryBuilder();
		QueryContext context = new QueryContext(defs, s, s.parameters);
		for (String name : builder.getNames()) {
			String v = builder.resolve(name, context);
			if (v != null && v.length() > 0 && (plain || !name.equals("SelectColumns")))
				items.get("_query").setAttribute(name, v);
		}
		Vector<DataItem> rows = rows(file == null ? "SYS_DATA.RSD" : file, items, s.limit, core);
		for (int i = rows.size() - 1; i >= 0; i--) {
			DataItem row = rows.get(i);
			boolean kept = true;
			for (ValueNode condition : after)
				kept &= (Boolean) condition.evaluate(n -> n.startsWith("@") ? s.valueOf(n) : row.getAttribute(n));
			if (!kept)
				rows.remove(i);
		}
		if (sortAfter && !order.isEmpty()) {
			Collections.sort(rows, (a, b) -> {
				for (ColumnReference c : order) {
					int r = compare(a.getAttribute(c.name), b.getAttribute(c.name));
					if (r != 0)
						return c.value == ColumnValue.Desc ? -r : r;
				}
				return 0;
			});
		}
		Vector<ColumnDefinition> result = new Vector<ColumnDefinition>();
		for (ColumnAlias c : s.columns) {
			if (c.name.equals("*")) {
				for (DataItem m : columns)
					result.add(new ColumnDefinition(m.getAttribute("columnname"), m.getAttribute("systemdatatype"), m.getAttribute("columnname")));
			} else {
				String label = c.alias.length() > 0 ? c.alias : c.name;
				result.add(new ColumnDefinition(c instanceof ComputedColumn ? label : c.name, "VARCHAR", label));
			}
		}
		MemoryResultSet rs = result(rows, s.columns, result, columns, s, core);
		HashSet<List<String>> seen = new HashSet<List<String>>();
		if (s.distinct)
			rs.rows.removeIf(r -> !seen.add(Arrays.asList(r.values)));
		int from = Math.min(s.offset, rs.rows.size());
		rs.rows = new Vector<ResultRow>(rs.rows.subList(from, limit < 0 ? rs.rows.size() : Math.min(rs.rows.size(), from + limit)));
		return rs;
	}

	/** The projection of the rows on the select list: a column's value, or a function's of the row. */
	private static MemoryResultSet result(List<DataItem> rows, List<ColumnAlias> select, Vector<ColumnDefinition> result, Vector<DataItem> columns, SqlNode s, ConnectionCore core) throws Exception {
		Vector<String> values = new Vector<String>();
		for (DataItem row : rows) {
			int k = 0;
			for (ColumnAlias c : select) {
				int n = c.name.equals("*") ? columns.size() : 1;
				for (int j = 0; j < n; j++, k++)
					values.add(c instanceof ComputedColumn ? ((Expression) c.value).evaluate(name -> name.startsWith("@") ? s.valueOf(name) : row.getAttribute(name))
							: row.getAttribute(result.get(k).name));
			}
		}
		ColumnDefinition[] defs = result.toArray(new ColumnDefinition[result.size()]);
		QueryInfo table = new QueryInfo(s instanceof BaseStatement ? ((BaseStatement) s).tableName : ((ExecStatement) s).name);
		return ResultSetFactory.create(values.toArray(new String[values.size()]), defs, new TableResultSetMetaData(defs, columns, core, table));
	}

	/**
	 * The rows of a SELECT's script, page after page (rows@next) up to the limit given to SharePoint.
	 * This is the place where a cache would answer a SELECT or store the rows it gets.
	 */
	protected Vector<DataItem> rows(String file, Hashtable<String, DataItem> items, int limit, ConnectionCore core) throws ServiceException {
		Vector<DataItem> rows = new Vector<DataItem>();
		for (String next = ""; next != null && (limit < 0 || rows.size() < limit);) {
			Vector<DataItem> page = core.runScript(file, "GET", items);
			rows.addAll(page);
			next = page.isEmpty() ? null : page.lastElement().getAttribute("rows@next");
			if (PlatformSupport.isNullOrEmpty(next))
				next = null;
			else
				items.get("_input").setAttribute("rows@next", next);
		}
		return rows;
	}

	/**
	 * INSERT (POST: the values in _input), UPDATE (MERGE: the key in _input, the values in _update
	 * and, where the key does not name them, in _input) or DELETE (DELETE: the key in _input and
	 * _where). A column of several values (Name# in the rsb:info) takes its first (name#1) in a POST
	 * and in _update. Answers the update count (the rows the script pushed) with the keys an INSERT generated.
	 */
	private MemoryResultSet update(BaseStatement s, String file, Vector<DataItem> columns, ConnectionCore core) throws Exception {
		Hashtable<String, DataItem> items = items(s, file);
		String method = s instanceof InsertStatement ? "POST" : s instanceof UpdateStatement ? "MERGE" : "DELETE";
		Vector<ValueNode> after = new Vector<ValueNode>();
		split(s.whereClause, s, columns, items, false, after);
		for (ValueNode n : after) {
			DataItem m = n instanceof FilterCondition ? column(columns, ((FilterCondition) n).column.name) : null;
			if (!(n instanceof FilterCondition) || !((FilterCondition) n).operator.equals("=") || file == null && (m == null || !PlatformSupport.toBoolean(m.getAttribute("iskey"), false)))
				throw new SQLException("The WHERE clause of " + method + " on " + s.tableName + " names other than the key with =.", "0A000");
		}
		for (ColumnAlias c : s.columns) {
			DataItem m = column(columns, c.name);
			String name = m != null && PlatformSupport.toBoolean(m.getAttribute("multiple"), false) ? c.name + "#1" : c.name;
			String v = value(c.value, s);
			if (method.equals("POST"))
				items.get("_input").setAttribute(name, v);
			else
				items.get("_update").setAttribute(name, v);
			if (method.equals("MERGE") && items.get("_input").getAttribute(c.name) == null)
				items.get("_input").setAttribute(c.name, v);
		}
		Vector<DataItem> rows = core.runScript(file == null ? "SYS_DATA.RSD" : file, method, items);
		Vector<ColumnAlias> keys = new Vector<ColumnAlias>();
		Vector<ColumnDefinition> result = new Vector<ColumnDefinition>();
		for (DataItem m : columns) {
			if (PlatformSupport.toBoolean(m.getAttribute("iskey"), false)) {
				keys.add(new ColumnAlias(m.getAttribute("columnname"), "", null));
				result.add(new ColumnDefinition(m.getAttribute("columnname"), m.getAttribute("systemdatatype"), m.getAttribute("columnname")));
			}
		}
		MemoryResultSet rs = result(method.equals("POST") ? rows : new Vector<DataItem>(), keys, result, columns, s, core);
		rs.updateCount = rows.size();
		return rs;
	}

	/** EXEC: the procedure's inputs by name, or by their place in its rsb:info; its rows and their rsb:info outputs. */
	private MemoryResultSet exec(ExecStatement e, ConnectionCore core) throws Exception {
		String file = e.name.toUpperCase() + ".RSB";
		String script = core.getScript(file);
		if (script == null)
			throw new SQLException("There is no procedure " + e.name + ".", "42000");
		Vector inputs = ScriptParser.info(script, "input");
		Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
		items.put("_input", item());
		for (int i = 0; i < e.names.size(); i++) {
			boolean named = e.values.get(i) != null;
			if (!named && i >= inputs.size())
				throw new SQLException("The procedure " + e.name + " takes " + inputs.size() + " inputs.", "07001");
			String name = named ? (String) e.names.get(i) : ((TagInfo) inputs.get(i)).getAttribute("name");
			items.get("_input").setAttribute(name, e.valueOf((String) (named ? e.values.get(i) : e.names.get(i))));
		}
		Vector<DataItem> columns = core.getColumns(e.name, file);
		Vector<ColumnDefinition> result = new Vector<ColumnDefinition>();
		Vector<ColumnAlias> select = new Vector<ColumnAlias>();
		for (DataItem m : columns) {
			select.add(new ColumnAlias(m.getAttribute("columnname"), "", null));
			result.add(new ColumnDefinition(m.getAttribute("columnname"), m.getAttribute("systemdatatype"), m.getAttribute("columnname")));
		}
		return result(core.runScript(file, null, items), select, result, columns, e, core);
	}
}
