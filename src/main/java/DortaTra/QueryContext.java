package DortaTra;

import java.util.List;

/**
 * What a query value is built from: the table's column definitions, the parsed SELECT and the bound parameters.
 */
public class QueryContext {
  public List columnDefinitions;
  public SelectStatement query;
  public List<QueryParameter> parameters;

  public QueryContext(List columnDefinitions, SelectStatement query, List<QueryParameter> parameters) {
    this.columnDefinitions = columnDefinitions;
    this.query = query;
    this.parameters = parameters;
  }
}
