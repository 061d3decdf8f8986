/*
 * Adds a "CAMLQuery" value to the base provider's names. The value is built as XML from the query
 * context's filter and order clauses: a <Query> element holding <Where> and <OrderBy>.
 * appendFilter walks the filter tree recursively. It maps aliases and column names to internal
 * names, converts values by the column's data type, and emits one comparison element per
 * condition. When nothing is built, resolve falls back to the base provider.
 */
package DortaTra;

import java.util.List;
import java.util.Vector;

public class CamlQueryBuilder extends QueryValueProvider {
  private static String CAML_QUERY_NAME = "CAMLQuery";

  @Override
  public List<String> getNames() {
    // The CAMLQuery name is appended to the list returned by the base class.
    List names = super.getNames();
    names.add(CAML_QUERY_NAME);
    return names;
  }

  @Override
  public String resolve(String valueName, QueryContext ctx) throws ServiceException {
    // An empty result, for another value name or for a query with no filter and no ordering, is
    // handed to the base resolver.
    String query = buildQuery(valueName, ctx);
    if ((query == null) || (query.length() <= 0))
      query = super.resolve(valueName, ctx);
    return query;
  }

  private String buildQuery(String valueName, QueryContext ctx) throws ServiceException
  {
    // An empty vector stands in when no column definitions exist, so the lookup loops simply do
    // nothing.
    List colDef = new Vector();
    if (ctx.columnDefinitions != null) colDef = ctx.columnDefinitions;

    if (valueName.equalsIgnoreCase(CAML_QUERY_NAME))
    {
      String query = "";
      String wherePortion = "";
      String orderPortion = "";

      StringBuilder sb = new StringBuilder();
      if ((ctx.query != null) && (ctx.query.getFilterClause() != null) && 
        (ctx.query.getFilterClause().expression != null)) {
        appendFilter(ctx.query.getFilterClause().expression, sb, ctx.parameters, colDef, ctx.query
          .getFilterClause().columns);
      }
      if (sb.length() > 0) {
        wherePortion = Messages.format("<Where>{0}</Where>", 
          new String[] { sb.toString() });
      }
      if ((ctx.query != null) && (ctx.query.orderClause != null) && (ctx.query.orderClause.orderBy != null)) {
        List orderbys = ctx.query.orderClause.orderBy;
        if (orderbys.size() > 0) {
          orderPortion = orderPortion + "<OrderBy>";
        }
        // Each order column is swapped for the internalcolumnname of the first definition whose
        // ColumnName matches it, ignoring case. If that attribute is absent, the name becomes
        // null.
        for (ColumnReference orderColumn : (List<ColumnReference>) orderbys) {
          String name = orderColumn.name;
          for (ColumnDefinition col_def : (List<ColumnDefinition>) colDef) {
            if (col_def.getAttribute("ColumnName") != null) {
              if (PlatformSupport.equalsIgnoreCase(col_def.getAttribute("ColumnName"), name)) {
                name = col_def.getAttribute("internalcolumnname");
                break;
              }
            }
          }
          orderPortion = orderPortion + 
            Messages.format("<FieldRef Name='{0}' Ascending='{1}'/>", 
            new String[] { name == null ? null : XmlUtil.escapeXml(name), 
            orderColumn.value == ColumnValue.Asc ? "True" : "False" });
        }

        if (orderbys.size() > 0) {
          orderPortion = orderPortion + "</OrderBy>";
        }
      }
      // When both parts are empty, the value stays "", which triggers the fallback in resolve.
      if ((wherePortion.length() > 0) || (orderPortion.length() > 0)) {
        query = "<Query>" + wherePortion + orderPortion + "</Query>";
      }
      return query; }
    return "";
  }

  /**
   * Keeps only the characters a to z. For example, "_number" gives "number".
   */
  private static String keepLowerCaseLetters(String fieldname)
  {
    String retval = "";
    for (int i = 0; i < fieldname.length(); i++) {
      char c = fieldname.charAt(i);
      if ((c >= 'a') && (c <= 'z'))
        retval = retval + c;
    }
    return retval;
  }

  /**
   * A leaf condition becomes a single element such as <Eq>. A logical node wraps its children in
   * <And> or <Or> and recurses into both sides. Every result is appended to field_queries.
   */
  private static void appendFilter(ValueNode expression, StringBuilder field_queries, List<QueryParameter> parameters, List<ColumnDefinition> coldefs, List<ColumnAlias> colNameMap)
    throws ServiceException
  {
    if (!(expression instanceof LogicalExpression))
    {
      FilterCondition filter = (FilterCondition)expression;
      // The operator is upper-cased, so text operators such as is not, in and contains match in
      // any case. LIKE is not mapped here and is handled further down.
      String op = filter.operator.toUpperCase();
      String operator = "";
      if (op.equals("=")) {
        operator = "Eq";
      }
      else if (op.equals(">=")) {
        operator = "Geq";
      }
      else if (op.equals("<>")) {
        operator = "Neq";
      }
      else if (op.equals("!=")) {
        operator = "Neq";
      }
      else if (op.equals("<=")) {
        operator = "Leq";
      }
      else if (op.equals("<")) {
        operator = "Lt";
      }
      else if (op.equals(">")) {
        operator = "Gt";
      }
      else if (op.equals("IS")) {
        operator = "IsNull";
      }
      else if (op.equals("IS NOT")) {
        operator = "IsNotNull";
      }
      else if (op.equals("BEGINSWITH")) {
        operator = "BeginsWith";
      }
      else if (op.equals("CONTAINS")) {
        operator = "Contains";
      }
      else if (op.equals("IN")) {
        operator = "In";
      }
      String col_name = filter.column.name;
      // The loop does not stop at a match. Every non-computed alias equal to the current name
      // replaces it with that alias's underlying name.
      for (ColumnAlias d : colNameMap)
        if (!(d instanceof ComputedColumn))
          if (d.alias.toLowerCase().equals(col_name.toLowerCase())) {
            col_name = d.name;
          }
      // The type defaults to text. It is replaced, lower-cased, by datasourcedatatype when a
      // definition matches, and the name is replaced by internalcolumnname when that attribute is
      // present.
      String type = "text";
      boolean isCalculated = false; boolean isDateTime = false;
      for (ColumnDefinition column : coldefs)
        if (column.getAttribute("ColumnName") != null)
          if (PlatformSupport.equalsIgnoreCase(column.getAttribute("ColumnName"), col_name)) {
            String datatype = column.getAttribute("datasourcedatatype");
            col_name = PlatformSupport.valueOrDefault(column.getAttribute("internalcolumnname"), col_name);
            if ((datatype != null) && (datatype.length() > 0)) type = datatype.toLowerCase();
            break;
          }
      String field_name = col_name;

      Vector col_values = new Vector();
      int i;
      // For IN, each list entry that is a parameter is resolved by name. Entries whose parameter
      // is missing or has a null value are dropped, and other entries are turned into strings.
      if (operator.equals("In")) {
        ValueList values = (ValueList)filter.operand;
        for (i = 0; i < values.size(); i++) {
          if ((values.get(i).isParameter()) && (parameters != null)) {
            QueryParameter parameter = TypeUtils.findByName(parameters, values.get(i).value);
            if ((parameter != null) && (parameter.value != null))
              col_values.add("" + parameter.value);
          } else {
            col_values.add("" + values.get(i).value);
          }
        }
      } else {
        // The operand's raw value is used unless it names a parameter that is found with a
        // non-null value.
        col_values.add(filter.operand.value);
        if ((filter.operand.isParameter()) && (parameters != null)) {
          QueryParameter parameter = TypeUtils.findByName(parameters, filter.operand.value);
          if ((parameter != null) && (parameter.value != null))
            col_values.set(0, "" + parameter.value);
        }
      }
      if ((operator.equals("IsNull")) || (operator.equals("IsNotNull"))) col_values.clear(); // they take no value
      for (int i2 = 0; i2 < col_values.size(); i2++)
      {
        // Datetime values are converted to UTC and written as yyyy-MM-dd'T'HH:mm:ss followed by Z.
        // isDateTime then adds the time-zone attributes to the Value element.
        if (type.equals("datetime")) {
          String format = "yyyy-MM-dd'T'HH:mm:ss";

          DateFormatter date = 
            DateFormatter.parse((String)col_values.elementAt(i2))
            .toUtc();
          col_values.set(i2, date.format(format) + "Z");
          isDateTime = true;
        }

        if (type.equals("boolean")) {
          col_values.set(i2, 
            TypeUtils.isTrue((String)col_values.elementAt(i2)) ? "1" : "0");
        }
      }
      // Types starting with "calculated" keep only the lower-case letters after that prefix, and
      // the Value element's Type becomes Calculated.
      if (type.startsWith("calculated")) {
        isCalculated = true;
        type = keepLowerCaseLetters(type.substring("calculated".length()));
      }
      // LIKE picks its operator from the first value. A leading % gives Contains, only a trailing
      // % gives BeginsWith, and no % gives Eq. Every % is then removed, so 'abc%' becomes
      // BeginsWith on abc.
      if (op.equals("LIKE")) {
        if (((String)col_values.elementAt(0)).startsWith("%")) {
          if (((String)col_values.elementAt(0)).endsWith("%")) {
            operator = "Contains";
          }
          else operator = "Contains";
        }
        else if (((String)col_values.elementAt(0)).endsWith("%")) {
          operator = "BeginsWith";
        }
        else {
          operator = "Eq";
        }col_values.set(0, 
          ((String)col_values.elementAt(0)).replace("%", ""));
      }
      String column_type = type;
      // Checked only after LIKE has been mapped, so any operator still unmapped at this point
      // throws.
      if (operator.equals("")) {
        throw 
          ExceptionFactory.create("SharePoint Exception", 
          "Unsupported operator in filter criteria: [{0}]", 
          new Object[] { op });
      }
      // A viewid column produces no output at all. The method returns here, before any XML is
      // written.
      if (isCalculated)
      {
        column_type = "Calculated";
      }if (field_name.toLowerCase().equals("viewid")) return;
      field_name = XmlUtil.escapeXml(field_name);
      // The null tests carry only a FieldRef and no Value element.
      if ((operator.equals("IsNull")) || (operator.equals("IsNotNull")))
      {
        field_queries.append(Messages.format("<{0}><FieldRef Name='{1}'/></{0}>", 
          new String[] { operator, field_name }));
        return;
      }
      // IN writes one typed Value for each collected value inside a Values element.
      if (operator.equals("In")) {
        field_queries.append(Messages.format("<{0}><FieldRef Name='{1}'/><Values>", 
          new String[] { operator, field_name }));

        for (i = 0; i < col_values.size(); i++) {
          field_queries.append(
            Messages.format("<Value Type='{0}'>{1}</Value>", 
            new String[] { column_type, 
              XmlUtil.escapeXml((String)col_values.elementAt(i)) }));
        }
        field_queries.append(
          Messages.format("</Values></{0}>", 
          new String[] { operator }));
        return;
      }
      // The Value element is built first and then wrapped. The types user_id, lookup_id and
      // taxonomyfieldtype_id add LookupId='TRUE' to the FieldRef.
      String value = "";

      if (isDateTime) {
        value = Messages.format("<Value IncludeTimeValue='TRUE' StorageTZ='TRUE' Type='{0}'>{1}</Value>", 
          new String[] { column_type, 
          XmlUtil.escapeXml((String)col_values.elementAt(0)) });
      }
      else
      {
        value = Messages.format("<Value Type='{0}'>{1}</Value>", 
          new String[] { column_type, 
          XmlUtil.escapeXml((String)col_values.elementAt(0)) });
      }if ((column_type.equals("user_id")) || (column_type.equals("lookup_id")) || 
        (column_type.equals("taxonomyfieldtype_id")))
        field_queries.append(
          Messages.format("<{0}><FieldRef Name='{1}' LookupId='TRUE'/>{2}</{0}>", 
          new String[] { operator, field_name, value }));
      else {
        field_queries.append(
          Messages.format("<{0}><FieldRef Name='{1}'/>{2}</{0}>", 
          new String[] { operator, field_name, value }));
      }

      return;
    }
    LogicalExpression logical = (LogicalExpression)expression;

    String operator = "";
    // Only And and Or are mapped. Any other operator leaves the text empty.
    switch (logical.operator) {
    case And:
      operator = "And";
      break;
    case Or:
      operator = "Or";
    }

    // No And/Or wrapper when either side is a queryoptions or viewid condition
    boolean operatorAdded = true;
    // An empty logical operator also suppresses the wrapper, but both children are still written.
    if (((logical.right instanceof FilterCondition) && 
      ((((FilterCondition)logical.right).column.name.toLowerCase().equals("queryoptions")) || 
      (((FilterCondition)logical.right).column.name.toLowerCase().equals("viewid")))) || 
      ((logical.left instanceof FilterCondition) && 
      ((((FilterCondition)logical.left).column.name.toLowerCase().equals("queryoptions")) || 
      (((FilterCondition)logical.left).column.name.toLowerCase().equals("viewid")))) || 
      (operator.equals("")))
      operatorAdded = false;
    if (operatorAdded) {
      field_queries.append("<" + operator + ">");
    }

    // A queryoptions child is skipped entirely. A viewid child still recurses but writes nothing,
    // so A AND viewid=x gives only A's element, with no And wrapper.
    if ((!(logical.left instanceof FilterCondition)) || 
      (!((FilterCondition)logical.left).column.name.toLowerCase().equals("queryoptions")))
    {
      appendFilter(logical.left, field_queries, parameters, coldefs, colNameMap);
    }

    if ((!(logical.right instanceof FilterCondition)) || 
      (!((FilterCondition)logical.right).column.name.toLowerCase().equals("queryoptions")))
    {
      appendFilter(logical.right, field_queries, parameters, coldefs, colNameMap);
    }

    if (operatorAdded)
      field_queries.append("</" + operator + ">");
  }
}
