package DortaTra;

import java.sql.*;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The DatabaseMetaData of the driver. Tables are the built-in and Location's table scripts (*.RSD
 * but SYS_*) and the site's lists (SYS_TABLES.RSD), as many as the Tables property names; columns
 * come from a script's rsb:info or SYS_TABLECOLUMNS.RSD; procedures are the *.RSB scripts.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
	protected BaseConnection connection;

	public BaseDatabaseMetaData(BaseConnection connection) {
		this.connection = connection;
	}

	/** A result of string values row after row; a column given as NAME:TYPE has that JDBC type. */
	private MemoryResultSet result(Vector<String> values, String names) {
		String[] n = names.split(",");
		ColumnDefinition[] columns = new ColumnDefinition[n.length];
		for (int i = 0; i < n.length; i++) {
			String[] p = n[i].split(":");
			columns[i] = new ColumnDefinition(p[0], p.length > 1 ? p[1] : "VARCHAR", p[0]);
		}
		return ResultSetFactory.create(values.toArray(new String[values.size()]), columns, null);
	}

	/** LIKE of a name pattern, case ignored: % any run, _ any character; the search escape \ makes the next character plain. */
	private static boolean like(String pattern, String value) {
		if (pattern == null)
			return true;
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = Character.toLowerCase(pattern.charAt(i));
			if (c == '\\' && i + 1 < pattern.length())
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i)).toLowerCase()));
			else
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return value.toLowerCase().matches(regex.toString());
	}

	private static Vector<String> row(Vector<String> values, Object... row) {
		for (Object o : row)
			values.add(o == null ? null : o.toString());
		return values;
	}

	private static String info(String script, String attr) throws ServiceException {
		Vector scripts = ScriptParser.parse(script).children("rsb:script");
		Vector infos = scripts.isEmpty() ? scripts : ((TagInfo) scripts.get(0)).children("rsb:info");
		return infos.isEmpty() ? null : ((TagInfo) infos.get(0)).getAttribute(attr);
	}

	private SQLException error(ServiceException ex) {
		return new SQLException(ex.getMessage(), "HY000", ex);
	}

	/** The tables: name, description and the script that serves them; the site's lists (SYS_TABLES.RSD) are served by SYS_DATA (null). */
	private Vector<String[]> tables(String namePattern) throws SQLException {
		ConnectionCore core = connection.internalConnection;
		String only = "," + PlatformSupport.valueOrDefault(core.getProperty("tables"), "").toLowerCase().replace(" ", "") + ",";
		Vector<String[]> tables = new Vector<String[]>();
		try {
			for (String file : core.getScriptNames()) {
				if (file.endsWith(".RSD") && !file.startsWith("SYS_")) {
					String script = core.getScript(file);
					String name = PlatformSupport.valueOrDefault(info(script, "title"), file.substring(0, file.length() - 4));
					tables.add(new String[] { name, info(script, "description"), file });
				}
			}
			Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
			items.put("_input", new RssItemWrapper(new RssItem(), true));
			for (DataItem list : core.runScript("SYS_TABLES.RSD", "GET", items))
				if (core.getScript(list.getAttribute("tablename").toUpperCase() + ".RSD") == null) // a script of that name hides the list
					tables.add(new String[] { list.getAttribute("tablename"), null, null });
		} catch (ServiceException ex) {
			throw error(ex);
		}
		for (int i = tables.size() - 1; i >= 0; i--)
			if (!like(namePattern, tables.get(i)[0]) || only.length() > 2 && only.indexOf("," + tables.get(i)[0].toLowerCase() + ",") < 0)
				tables.remove(i);
		return tables;
	}

	/** The columns of a table as SYS_TABLECOLUMNS rows: columnname, systemdatatype, iskey, isreadonly, description. */
	private Vector<DataItem> columns(String[] table) throws SQLException {
		try {
			return connection.internalConnection.getColumns(table[0], table[2]);
		} catch (ServiceException ex) {
			throw error(ex);
		}
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		Vector<String> values = new Vector<String>();
		boolean tableType = types == null;
		for (int i = 0; types != null && i < types.length; i++)
			tableType |= "TABLE".equalsIgnoreCase(types[i]);
		if (tableType)
			for (String[] t : tables(tableNamePattern))
				row(values, "CData", "SharePoint", t[0], "TABLE", t[1], null, null, null, null, null);
		return result(values, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION");
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		Vector<String> values = new Vector<String>();
		for (String[] t : tables(tableNamePattern)) {
			int position = 0;
			for (DataItem c : columns(t)) {
				String name = c.getAttribute("columnname");
				Hashtable h = ResultSetMetaDataBase.describe(name, null, 0, c, new QueryInfo(t[0]));
				position++;
				if (like(columnNamePattern, name))
					row(values, "CData", "SharePoint", t[0], name, h.get("DATA_TYPE"), h.get("TYPE_NAME"), h.get("COLUMN_SIZE"), null, h.get("DECIMAL_DIGITS"), 10,
							h.get("NULLABLE"), c.getAttribute("description"), null, null, null, h.get("COLUMN_SIZE"), position,
							h.get("NULLABLE").equals(columnNoNulls) ? "NO" : "YES", null, null, null, null, "NO", "NO");
			}
		}
		return result(values, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME," + JdbcMetaDataColumns.COLUMN_NAME_KEY + "," + JdbcMetaDataColumns.DATA_TYPE_KEY + ":INTEGER,"
				+ "TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,DECIMAL_DIGITS:INTEGER,NUM_PREC_RADIX:INTEGER,NULLABLE:INTEGER,REMARKS,COLUMN_DEF,"
				+ "SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,CHAR_OCTET_LENGTH:INTEGER," + JdbcMetaDataColumns.ORDINAL_POSITION_KEY + ":INTEGER,"
				+ JdbcMetaDataColumns.IS_NULLABLE_KEY + ",SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:SMALLINT,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN");
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		Vector<String> values = new Vector<String>();
		for (String[] t : tables(table)) {
			int seq = 0;
			for (DataItem c : columns(t))
				if (PlatformSupport.toBoolean(c.getAttribute("iskey"), false))
					row(values, "CData", "SharePoint", t[0], c.getAttribute("columnname"), ++seq, null);
		}
		return result(values, "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:SMALLINT,PK_NAME");
	}

	/** The procedures: name, description and script. */
	private Vector<String[]> procedures(String namePattern) throws SQLException {
		ConnectionCore core = connection.internalConnection;
		Vector<String[]> procedures = new Vector<String[]>();
		try {
			for (String file : core.getScriptNames()) {
				if (file.endsWith(".RSB")) {
					String script = core.getScript(file);
					String name = PlatformSupport.valueOrDefault(info(script, "title"), file.substring(0, file.length() - 4));
					if (like(namePattern, name))
						procedures.add(new String[] { name, info(script, "description"), script });
				}
			}
		} catch (ServiceException ex) {
			throw error(ex);
		}
		return procedures;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		Vector<String> values = new Vector<String>();
		for (String[] p : procedures(procedureNamePattern))
			row(values, "CData", "SharePoint", p[0], null, null, null, p[1], procedureResultUnknown, p[0]);
		return result(values, "PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:SMALLINT,SPECIFIC_NAME");
	}

	/** The inputs (procedureColumnIn) and outputs (procedureColumnResult) of the procedures' rsb:info. */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		Vector<String> values = new Vector<String>();
		try {
			for (String[] p : procedures(procedureNamePattern)) {
				int position = 0;
				for (String kind : new String[] { "input", "output" }) {
					Vector entries = ScriptParser.info(p[2], kind);
					for (int i = 0; i < entries.size(); i++) {
						TagInfo e = (TagInfo) entries.get(i);
						String name = e.getAttribute("name");
						boolean required = PlatformSupport.toBoolean(e.getAttribute("required"), false);
						position++;
						if (like(columnNamePattern, name))
							row(values, "CData", "SharePoint", p[0], name, kind.equals("input") ? procedureColumnIn : procedureColumnResult, Types.VARCHAR, "VARCHAR",
									2000, 2000, null, null, required ? procedureNoNulls : procedureNullable,
									PlatformSupport.valueOrDefault(e.getAttribute("desc"), e.getAttribute("description")), e.getAttribute("default"), null, null, 2000,
									position, required ? "NO" : "YES", p[0]);
					}
				}
			}
		} catch (ServiceException ex) {
			throw error(ex);
		}
		return result(values, "PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:SMALLINT,DATA_TYPE:INTEGER,TYPE_NAME,PRECISION:INTEGER,"
				+ "LENGTH:INTEGER,SCALE:SMALLINT,RADIX:SMALLINT,NULLABLE:SMALLINT,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,"
				+ "CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,IS_NULLABLE,SPECIFIC_NAME");
	}

	public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return result(like(schemaPattern, "SharePoint") ? row(new Vector<String>(), "SharePoint", "CData") : new Vector<String>(), "TABLE_SCHEM,TABLE_CATALOG");
	}

	public ResultSet getCatalogs() throws SQLException { return result(row(new Vector<String>(), "CData"), "TABLE_CAT"); }
	public ResultSet getTableTypes() throws SQLException { return result(row(new Vector<String>(), "TABLE"), "TABLE_TYPE"); }

	public ResultSet getTypeInfo() throws SQLException {
		Vector<String> values = new Vector<String>();
		int[] types = { Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.BOOLEAN, Types.DATE, Types.TIME, Types.TIMESTAMP };
		for (int t : types) {
			boolean text = t == Types.VARCHAR || t == Types.DATE || t == Types.TIME || t == Types.TIMESTAMP;
			row(values, JDBCType.valueOf(t).getName(), t, ResultSetMetaDataBase.defaultSize(t), text ? "'" : null, text ? "'" : null, null, typeNullable,
					t == Types.VARCHAR, typeSearchable, false, false, false, null, 0, t == Types.DOUBLE ? 15 : 0, null, null, 10);
		}
		return result(values, "TYPE_NAME,DATA_TYPE:INTEGER,PRECISION:INTEGER,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:SMALLINT,CASE_SENSITIVE:BOOLEAN,"
				+ "SEARCHABLE:SMALLINT,UNSIGNED_ATTRIBUTE:BOOLEAN,FIXED_PREC_SCALE:BOOLEAN,AUTO_INCREMENT:BOOLEAN,LOCAL_TYPE_NAME,MINIMUM_SCALE:SMALLINT,"
				+ "MAXIMUM_SCALE:SMALLINT,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,NUM_PREC_RADIX:INTEGER");
	}

	private static final String KEYS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:SMALLINT,"
			+ "UPDATE_RULE:SMALLINT,DELETE_RULE:SMALLINT,FK_NAME,PK_NAME,DEFERRABILITY:SMALLINT";

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return result(new Vector<String>(), KEYS); }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return result(new Vector<String>(), KEYS); }
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return result(new Vector<String>(), KEYS); }

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		return result(new Vector<String>(), "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:BOOLEAN,INDEX_QUALIFIER,INDEX_NAME,TYPE:SMALLINT,ORDINAL_POSITION:SMALLINT,COLUMN_NAME,ASC_OR_DESC,CARDINALITY:BIGINT,PAGES:BIGINT,FILTER_CONDITION");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		return result(new Vector<String>(), "SCOPE:SMALLINT,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,DECIMAL_DIGITS:SMALLINT,PSEUDO_COLUMN:SMALLINT");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return result(new Vector<String>(), "SCOPE:SMALLINT,COLUMN_NAME,DATA_TYPE:INTEGER,TYPE_NAME,COLUMN_SIZE:INTEGER,BUFFER_LENGTH:INTEGER,DECIMAL_DIGITS:SMALLINT,PSEUDO_COLUMN:SMALLINT");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return result(new Vector<String>(), "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		return result(new Vector<String>(), "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		return result(new Vector<String>(), "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:INTEGER,REMARKS,BASE_TYPE:SMALLINT");
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		return result(new Vector<String>(), "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return result(new Vector<String>(), "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		return result(new Vector<String>(), "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:INTEGER,ATTR_TYPE_NAME,ATTR_SIZE:INTEGER,DECIMAL_DIGITS:INTEGER,"
				+ "NUM_PREC_RADIX:INTEGER,NULLABLE:INTEGER,REMARKS,ATTR_DEF,SQL_DATA_TYPE:INTEGER,SQL_DATETIME_SUB:INTEGER,CHAR_OCTET_LENGTH:INTEGER,"
				+ "ORDINAL_POSITION:INTEGER,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:SMALLINT");
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		return result(new Vector<String>(), "NAME,MAX_LEN:INTEGER,DEFAULT_VALUE,DESCRIPTION");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		return result(new Vector<String>(), "FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:SMALLINT,SPECIFIC_NAME");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		return result(new Vector<String>(), "FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:SMALLINT,DATA_TYPE:INTEGER,TYPE_NAME,PRECISION:INTEGER,"
				+ "LENGTH:INTEGER,SCALE:SMALLINT,RADIX:SMALLINT,NULLABLE:SMALLINT,REMARKS,CHAR_OCTET_LENGTH:INTEGER,ORDINAL_POSITION:INTEGER,IS_NULLABLE,SPECIFIC_NAME");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return result(new Vector<String>(), "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:INTEGER,COLUMN_SIZE:INTEGER,DECIMAL_DIGITS:INTEGER,"
				+ "NUM_PREC_RADIX:INTEGER,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH:INTEGER,IS_NULLABLE");
	}

	public Connection getConnection() throws SQLException { return connection; }
	public String getURL() throws SQLException { return null; }
	public String getUserName() throws SQLException { return connection.internalConnection.getProperty("user"); }
	public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
	public String getDatabaseProductName() throws SQLException { return "SharePoint"; }
	public String getDatabaseProductVersion() throws SQLException { return "15.0"; }
	public String getDriverName() throws SQLException { return "CData JDBC Driver for SharePoint"; }
	public String getDriverVersion() throws SQLException { return "15.0"; }
	public int getDriverMajorVersion() { return 15; }
	public int getDriverMinorVersion() { return 0; }
	public int getDatabaseMajorVersion() throws SQLException { return getDriverMajorVersion(); }
	public int getDatabaseMinorVersion() throws SQLException { return getDriverMinorVersion(); }
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	public String getIdentifierQuoteString() throws SQLException { return "\""; }
	public String getSQLKeywords() throws SQLException { return ""; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return ""; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return ""; }
	public String getSearchStringEscape() throws SQLException { return "\\"; }
	public String getExtraNameCharacters() throws SQLException { return ""; }
	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	public String getCatalogTerm() throws SQLException { return "catalog"; }
	public String getCatalogSeparator() throws SQLException { return "."; }
	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
	public boolean supportsTransactions() throws SQLException { return false; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return true; }
	public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public int getSQLStateType() throws SQLException { return sqlStateSQL; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }

	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this))
			return type.cast(this);
		throw new SQLException("Not a wrapper for " + type.getName() + ".");
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }

	public boolean allProceduresAreCallable() throws SQLException { return true; }
	public boolean allTablesAreSelectable() throws SQLException { return true; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	public boolean nullsAreSortedLow() throws SQLException { return true; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
	public boolean supportsBatchUpdates() throws SQLException { return true; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return true; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return true; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return true; }
	public boolean supportsColumnAliasing() throws SQLException { return true; }
	public boolean supportsConvert() throws SQLException { return false; }
	public boolean supportsConvert(int type, int toType) throws SQLException { return false; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return true; }
	public boolean supportsGroupBy() throws SQLException { return false; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
	public boolean supportsGroupByUnrelated() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
	public boolean supportsLikeEscapeClause() throws SQLException { return true; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return false; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return true; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsNonNullableColumns() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
	public boolean supportsOrderByUnrelated() throws SQLException { return true; }
	public boolean supportsOuterJoins() throws SQLException { return false; }
	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
	public boolean supportsSelectForUpdate() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
	public boolean supportsSubqueriesInExists() throws SQLException { return false; }
	public boolean supportsSubqueriesInIns() throws SQLException { return false; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
	public boolean supportsTableCorrelationNames() throws SQLException { return true; }
	public boolean supportsUnion() throws SQLException { return false; }
	public boolean supportsUnionAll() throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }
	public boolean usesLocalFiles() throws SQLException { return false; }
	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 0; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return 0; }
}
