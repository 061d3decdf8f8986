package DortaTra;

import java.util.List;
import java.util.Vector;

/**
 * Gives the values of the _query item a script reads for a SELECT: limit and SelectColumns.
 */
public class QueryValueProvider {

  public List<String> getNames() {
    List<String> names = new Vector<String>();
    names.add("limit");
    names.add("SelectColumns");
    return names;
  }

  public String resolve(String name, QueryContext ctx) throws ServiceException {
    if (ctx.query == null) return null;
    if (name.equalsIgnoreCase("limit")) {
      return ctx.query.limit < 0 ? null : "" + ctx.query.limit;
    }
    if (name.equalsIgnoreCase("SelectColumns")) {
      StringBuilder sb = new StringBuilder();
      for (ColumnAlias c : ctx.query.columns) {
        if (!(c instanceof ComputedColumn) && !c.name.equals("*")) sb.append(sb.length() > 0 ? "," : "").append(c.name);
      }
      return sb.toString();
    }
    return null;
  }
}
