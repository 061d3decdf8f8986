package DortaTra;

import java.util.Map;

/**
 * Reads a command's result spec, name=value pairs, into a ResultTable.
 */
class ResultParser {
	static ResultTable parse(String spec) throws Exception {
		ResultTable table = new ResultTable();
		for (Object e : TypeUtils.parseNameValuePairs(spec).entrySet())
			table.put((String) ((Map.Entry) e).getKey(), (String) ((Map.Entry) e).getValue());
		return table;
	}
}
