package DortaTra;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Formats output as XML in Atom format.
 */
public class AtomWriter implements OutputFormatter {
	/**
	 * Output format for datetime values
	 */
	public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Atom namespace, Microsoft namespace, and Microsoft metadata namespace.
	 */
	public static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
	public static final String DATA_SERVICES_NAMESPACE = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	public static final String METADATA_NAMESPACE = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";

	/**
	 * Row attributes holding the feed title and the base link.
	 */
	private static final String TITLE_TAG = "odata:title";
	private static final String LINK_TAG = "odata:link";

	/**
	 * EDM type names written in the m:type attribute.
	 */
	public static String EDM_STRING = "Edm.String";
	public static String EDM_DATETIME = "Edm.DateTime";
	public static String EDM_INT32 = "Edm.Int32";
	public static String EDM_BOOLEAN = "Edm.Boolean";
	public static String EDM_DOUBLE = "Edm.Double";
	public static String EDM_DECIMAL = "Edm.Decimal";

	private static final int ERROR_STATUS = 500;
	private static final int BAD_REQUEST_STATUS = 400;

	private static String INDENT = "  ";
	private static String INDENT2 = INDENT + INDENT;
	private static String INDENT3 = INDENT2 + INDENT;
	private static String INDENT4 = INDENT3 + INDENT;
	private static String INDENT5 = INDENT4 + INDENT;
	/**
	 * A String Buffer to build the string and which is used to write to the
	 * stream.
	 */
	protected StringBuffer out = new StringBuffer();

	/**
	 * Indicates if the feed markup is written to the response stream.
	 */
	private boolean started = false;

	/**
	 * A flag to indicate if there is a single entry in this feed.
	 */
	private boolean singleEntryFound = false;

	/**
	 * Set when a key-based query returned more than one entry.
	 */
	private boolean errorOccurred = false;

	/**
	 * An external reference to the output stream.
	 */
	public OutputStream stream = null;

	/**
	 * The input row of the page.
	 */
	protected RssItem row = null;

	/**
	 * The single entry document, written when the output is closed.
	 */
	private String singleEntryXml = "";

	/**
	 * Base URL used for the feed and entry ids.
	 */
	protected String baseUrl = "";

	/**
	 * Feed title, also used in entry ids and links.
	 */
	protected String title = "";

	/**
	 * If this output is a single entry instead of a feed
	 */
	private boolean formatAsEntry = false;

	/**
	 * The current operation, used for finding the columns.
	 */
	private OperationInfo operation = null;

	/**
	 * The HTTP method for the current operation
	 */
	private String httpMethod = null;

	/**
	 * Columns selected for this table.
	 */
	protected Hashtable selectedColumns = new Hashtable();

	/**
	 * A buffer for building an individual entry
	 */
	private StringBuffer entryBuffer = new StringBuffer();

	/**
	 * A buffer for keeping track of namespaces if this is being written as an
	 * entry
	 */
	private StringBuffer namespaces = new StringBuffer();

	/**
	 * A buffer used for building key content
	 */
	protected StringBuffer keyBuffer = new StringBuffer();

	/**
	 * Underlying value for key
	 */
	String keyValue = "";

	/**
	 * Columns for table
	 */
	protected Hashtable columns = new Hashtable();

	/**
	 * The key name for this schema
	 */
	private String keyName = null;

	/**
	 * Count items processed to write to stream if the buffer is getting big
	 */
	protected int entryCount = 0;

	/**
	 * Name of data store or container
	 */
	private String container = "";

	/**
	 * The total number of rows processed so far
	 */
	protected int rowCount = 0;

	/**
	 * Output feed header information
	 * 
	 * @param context
	 *            The PageContext object for output
	 * @param row
	 *            The current row
	 * @throws ServiceException
	 */
	private void startFeed(ScriptContext context, RssItem row) throws ServiceException {
		// We enter this method only once so set this to true so we don't
		// repeat it when closing the formatter.
		started = true;

		// Enclose in a try catch, if something breaks here, go to the
		// error formatter to encode it.
		try {
			// Write the page opening document markup
			writeFeedHeader(context, row);

		} catch (ServiceException ex) {
			// Call our local error handling method that will properly
			// format the error for XML display.
			handleError(context, ex);
		}
	}

	/**
	 * Builds the key string from the current row and appends to keyBuffer.
	 * 
	 * @param row
	 *            The current row
	 * @throws ServiceException
	 */
	protected void appendKey(RssItem row) throws ServiceException {
		// keyBuffer is shared across rows, so it is cleared before each key. buildEntry reads it
		// afterwards for the id, the edit link and the Location header.
		keyBuffer.setLength(0);
		keyBuffer.append("(");

		// If we have a key and the value for it is not null, use that value,
		// otherwise use the row number
		if ((keyName != null) && !PlatformSupport.isNullOrEmpty(row.getValue(keyName))) {
			// The value is escaped here because buildEntry writes keyValue and keyBuffer into the
			// title and id without escaping them again.
			keyValue = XmlUtil.escapeXml(row.getValue(keyName));
		} else {
			// Without a usable key value the row number stands in. writeEntry increments rowCount
			// before building, so the third row gets "3".
			keyValue = "" + rowCount;
		}

		// We need to determine if this is a string or a number
		String colType = (keyName != null ? getColumnType(keyName.toLowerCase()) : "");
		if ((colType == null) || colType.toLowerCase().equals("string")) {
			keyBuffer.append("'" + keyValue + "'");
		} else {
			keyBuffer.append(keyValue);
		}
		keyBuffer.append(")");
	}

	/**
	 * Writes the closing markup, starting the feed first if needed.
	 * 
	 */
	public void close(ScriptContext context) throws ServiceException {

		// If we have not written an open tag, make sure we do this.
		if (!started && !formatAsEntry) {
			// A feed with no rows still needs its header and closing tag. writeFeedHeader reads
			// this.row, not this null argument.
			startFeed(context, null);
		}

		// Write the closing markup and flush it
		writeFeedFooter(context);
	}

	/**
	 * Get the EDM data type for a column type. Returns an empty string for
	 * unknown types.
	 * 
	 * @param columnName
	 *            The column to find type
	 * @return The converted data type
	 */
	protected String edmType(String columnName) {
		// Get the type of column for this request
		String rssType = getColumnType(columnName);

		// We need a special mapping here
		if ((rssType == null) || rssType.toLowerCase().equals("string")) {
			// A missing type is treated as a string, and every comparison ignores case through
			// toLowerCase.
			return EDM_STRING;
		} else if (rssType.toLowerCase().equals("datetime") || rssType.toLowerCase().equals("date")) {
			return EDM_DATETIME;
		} else if (rssType.toLowerCase().equals("int") || rssType.toLowerCase().equals("integer")) {
			return EDM_INT32;
		} else if (rssType.toLowerCase().equals("bool") || rssType.toLowerCase().equals("boolean")) {
			return EDM_BOOLEAN;
		} else if (rssType.toLowerCase().equals("double")) {
			return EDM_DOUBLE;
		} else if (rssType.toLowerCase().equals("decimal")) {
			return EDM_DECIMAL;
		} else {
			// An empty result makes buildEntry leave out m:type and m:null for that column.
			return "";
		}
	}

	/**
	 * Write current output to the stream and reset the string buffer
	 * 
	 * @param context
	 *            The current PageContext to pass to methods to get the stream
	 * @throws ServiceException
	 */
	protected void flush(ScriptContext context) throws ServiceException {
		try {
			// Final byte array and output stream
			byte[] sendBytes = null;
			// A stream set on this writer takes precedence over the context output.
			OutputStream output = stream;

			// Fall back to the page's output stream if none was set
			sendBytes = UrlUtil.toBytes(out.toString());
			if ((output == null) && (context.output != null)) {
				output = context.output;
			}

			// Whether it's from the page setup or found above, write the
			// results to it.
			if (output != null) {
				// If neither stream is available, the bytes are dropped but the buffer is still
				// cleared.
				output.write(sendBytes);
				output.flush();
			}

			// Clear our buffer.
			out.setLength(0);
		} catch (Exception ex) {
			// Any failure, including the byte conversion, is rethrown with source rsb:ds_response,
			// and the buffer is then left as it was.
			throw new ServiceException("rsb:ds_response", "Unable to write an ATOM feed to the "
					+ "response stream.The write failed because of the following error." + ProcessException.messageOf(ex));
		}
	}

	/**
	 * Sets the location for the POST response.
	 * 
	 * @param context
	 *            The context object for getting the response and SessionInfo
	 * @param uri
	 *            The current URI
	 * @throws ServiceException
	 */
	protected void setLocation(ScriptContext context, String uri) throws ServiceException {
		// Only POST responses get a Location and status 201. The Location is baseUrl + title +
		// key, e.g. "x.rsc/" + "Orders" + "(7)".
		if (((httpMethod != null) && httpMethod.equalsIgnoreCase("post")) && (context.getItem("_httpheaders") != null)) {
			context.getItem("_httpheaders").setAttribute("Location", baseUrl + title + uri);
			context.getItem("_response").setAttribute("statuscode", "201");
		}
	}

	/**
	 * Writes the error document to the stream.
	 * 
	 * @param context
	 *            The PageContext for the request
	 * @param ex
	 *            The ServiceException for the error
	 */
	protected void writeError(ScriptContext context, ServiceException ex) {
		// Any exception, including one from setting the header, ends the method silently. On
		// success the writer switches to entry mode and drops any kept entry, so close writes
		// neither a feed footer nor an entry after the error document.
		try {
			context.getItem("_httpheaders").setAttribute("Content-Type", "application/xml;charset=utf-8");
			// Write the opening markup of the error document
			out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
			out.append("<error xmlns=\"" + METADATA_NAMESPACE + "\">\r\n");

			// Add the code and message to the buffer.
			out.append("<code>" + XmlUtil.escapeXml(ex.getSource()) + "</code>\r\n");
			out.append("<message>" + XmlUtil.escapeXml(ex.getMessage()) + "</message>\r\n");

			// Finish the error markup.
			out.append("</error>");

			// Clear the buffer and reset for our next round of content.
			flush(context);

			// This is as if it's a single entry
			formatAsEntry = true;

			// The error stands in place of any entry kept for the close
			singleEntryXml = "";
		} catch (Exception exx) {
			// Errors while writing the error are ignored
		}
	}

	/**
	 * Writes the Atom 1.0 header to the output stream
	 * 
	 * @param context
	 *            The PageContext for the request
	 * @param row
	 *            The first row to process
	 * @throws ServiceException
	 */
	protected void writeFeedHeader(ScriptContext context, RssItem row) throws ServiceException {
		// This only buffers the header. It reaches the stream on the next flush, after 151 entries
		// or at close.
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		out.append("<feed xmlns=\"" + ATOM_NAMESPACE + "\" ");
		out.append("xml:base=\"" + XmlUtil.escapeXml(baseUrl) + "\" ");
		out.append("xmlns:m=\"" + METADATA_NAMESPACE + "\" ");
		out.append("xmlns:info=\"http://www.vendor.example/ns?ops/v2/\" ");
		out.append("xmlns:d=\"" + DATA_SERVICES_NAMESPACE + "\"");
		out.append(">\r\n");

		// Title
		out.append(INDENT + "<title type=\"text\">");
		out.append(XmlUtil.escapeXml(title));
		out.append("</title>\r\n");

		// Base URI
		out.append(INDENT + "<id>" + XmlUtil.escapeXml(baseUrl) + XmlUtil.escapeXml(title) + "/</id>\r\n");

		// Last Updated
		out.append(INDENT + "<updated>");
		// The updated value comes from the root row in this.row, not from the row argument, which
		// is null when close starts the feed.
		if (this.row.getValue("atom:updated", true) == null) {
			// Without atom:updated, the current UTC time is written in the form
			// yyyy-MM-ddTHH:mm:ssZ.
			out.append(DateFormatter.utc().format("yyyy-MM-dd'T'HH:mm:ss'Z'"));
		} else {
			out.append(XmlUtil.escapeXml(this.row.getValue("atom:updated", true)));
		}
		out.append("</updated>\r\n");

		// Any output parameters
		if (operation != null) {
			// The operation's output parameters are inserted exactly as toXml returns them.
			out.append(operation.toXml());
		}

		// Add self link
		out.append(INDENT + "<link rel=\"self\" " + "title=\"" + XmlUtil.escapeXml(title) + "\" " + "href=\""
				+ XmlUtil.escapeXml(title) + "\" " + "/>\r\n");

		// Add the m:count element if needed.
		String count = this.row.getValue("odata:count", true);
		// m:count is written only for a non-empty odata:count, and no line break follows it.
		if (!PlatformSupport.isNullOrEmpty(count)) {
			out.append(INDENT + "<" + "m:count" + ">" + XmlUtil.escapeXml(count) + "</" + "m:count" + ">");
		}
	}

	/**
	 * Write a given result row to the stream
	 * 
	 * @param context
	 *            The PageContext for the request
	 * @param row
	 *            The row to write
	 * @throws ServiceException
	 */
	protected void writeEntry(ScriptContext context, RssItem row) throws ServiceException {
		// Increment row count
		rowCount++;

		// In entry mode the single entry is held until close, and a second row throws instead of
		// being written.
		if (formatAsEntry) {
			// If there is more than one row returned, we're not supposed to
			// format this as an entry, so raise an error
			if (singleEntryFound) {
				// This flag makes handleError choose status 500 over 400.
				errorOccurred = true;
				throw new ServiceException("rsb:dataservices", "Multiple entries found for key-based query.");
			} else {
				// The declaration is repeated here because the entry is a whole document of its
				// own.
				singleEntryXml = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";

				// Build the actual row entry
				singleEntryXml += buildEntry(context, row);

				// Only one entry
				singleEntryFound = true;
			}
		} else {
			// Otherwise just write the entry
			out.append(buildEntry(context, row));
			// Only feed entries count towards flushing. The buffer goes out once the count passes
			// 150, that is on every 151st entry.
			entryCount++;

			// Every 150 entries or so, write the stream and reset the buffer
			if (entryCount > 150) {
				// Write what we have to the response stream
				flush(context);

				// Reset the count
				entryCount = 0;
			}

		}
	}

	/**
	 * Write the closing tag for the document.
	 * 
	 * @param context
	 *            The PageContext for the request
	 * @throws ServiceException
	 */
	protected void writeFeedFooter(ScriptContext context) throws ServiceException {
		// Write our closing tag if everything went well
		if (!formatAsEntry) {
			// Now find rel="next"
			String nextUrl = context.getRootItem().getValue("odata:nexturl");
			// The next link appears only when the root row carries odata:nexturl.
			if (nextUrl != null) {
				out.append("<link rel=\"next\" href=\"").append(XmlUtil.escapeXml(nextUrl)).append("\" />\r\n");
			}

			out.append("</feed>" + "\r\n");

			// Clear the buffer and reset for our next round of content.
			flush(context);

		} else if (singleEntryFound) {
			// Now just dump to the stream
			out.append(singleEntryXml);

			// In entry mode with no row written, close sends nothing.
			flush(context);
		}
	}

	/**
	 * Builds a single entry
	 * 
	 * @param context
	 *            The context for this request
	 * @param row
	 *            The current row
	 * @return String The output xml
	 * @throws ServiceException
	 */
	private String buildEntry(ScriptContext context, RssItem row) throws ServiceException {
		// Build the entry object
		entryBuffer.setLength(0);

		// Build the key
		appendKey(row);

		// Build the actual row entry
		if (formatAsEntry) {
			// Build the namespaces
			entryBuffer.append("<entry");
			// namespaces is filled in init only in entry mode, where the entry is the document
			// root.
			entryBuffer.append(namespaces.toString());
			entryBuffer.append(">\n");

			// We also need to set the 201 Created response status and
			// return a Location header with this "entry" path.
			setLocation(context, keyBuffer.toString());
		} else {
			// Feed entries inherit their namespaces from the feed element.
			entryBuffer.append("<entry>\n");
		}

		// Add the entry title node title element.
		entryBuffer.append("<title>").append(keyValue).append("</title>");

		// Now set the ID
		entryBuffer.append("<id>").append(XmlUtil.escapeXml(baseUrl) + XmlUtil.escapeXml(title) + keyBuffer.toString()).append("</id>");

		// Category tag
		if ((container != null) && (container.length() > 0)) {
			// The term is "Internal" + container + "Schema." + title, e.g. container Sp and title
			// Orders give "InternalSpSchema.Orders".
			entryBuffer
					.append("<category term=\"Internal" + XmlUtil.escapeXml(container) + "Schema." + XmlUtil.escapeXml(title) + "\" scheme=\""
							+ "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme" + "\" />");
		}

		// Add edit link.
		if ((keyName != null) && !PlatformSupport.isNullOrEmpty(row.getValue(keyName))) {
			entryBuffer.append("<link rel=\"edit\" title=\"").append(XmlUtil.escapeXml(title)).append("\" href=\"").append(XmlUtil.escapeXml(title))
					.append(keyBuffer.toString()).append("\"/>");
		}

		// Now add in the entry Fields
		entryBuffer.append("<content type=\"application/xml\">" + "\n").append("\t\t<m:properties>" + "\n");

		// Now add our columns, but only if we have selected columns and that
		// column is in that list. If no select was specified then return all
		// columns.
		Enumeration colKeys = columns.keys();
		// Hashtable order is unspecified, so property order can differ from the operation's column
		// order.
		while (colKeys.hasMoreElements()) {
			// Get the next column key
			String colKey = (String) colKeys.nextElement();

			// Continue if we have a select list
			if ((selectedColumns.size() > 0) && !selectedColumns.containsKey(colKey)) {
				// Both selectedColumns and columns are keyed in lower case, so the select list
				// matches without regard to case.
				continue;
			}

			// Get the data value
			String val = row.getValue(colKey);

			// We need to get the column type
			String colType = edmType(colKey);

			// Get the column name in its original case
			String colName = getColumnName(colKey);

			// Config the column name and type tags
			entryBuffer.append("<d:").append(colName);
			// Without a known type, no m:type is written, and a null value becomes an empty
			// element without m:null.
			if (!PlatformSupport.isNullOrEmpty(colType)) {
				entryBuffer.append(" m:type=\"").append(colType).append("\"");

				// Null values are marked with m:null
				if (val == null) {
					entryBuffer.append(" m:null=\"true\"");
				} else {
					// Normalize datetime and boolean values
					if (colType.equals(EDM_DATETIME)) {
						// Datetime values are reparsed and written in DATETIME_FORMAT, without a
						// zone. A value that cannot be parsed fails the whole entry.
						val = DateFormatter.parse(val).format(DATETIME_FORMAT);
					} else if (colType.equals(EDM_BOOLEAN)) {
						// Any value not read as true is written as "false".
						val = (PlatformSupport.toBoolean(val, false) ? "true" : "false");
					}
				}
			}

			// For null values, close the entry element
			if (val == null) {
				// A null value gives a self-closing element.
				entryBuffer.append("/>");
			} else {
				// Otherwise, output the value and read in the next
				// column
				entryBuffer.append(">").append(XmlUtil.escapeXml(val)).append("</d:").append(colName).append(">");
			}
		}

		// Create the proper ending tags
		entryBuffer.append("\t\t</m:properties>\n");
		entryBuffer.append("</content>\n");
		entryBuffer.append("</entry>");

		// Return the entry xml
		return entryBuffer.toString();
	}

	/**
	 * The first row triggers the feed header. In entry mode no header is written and the row is
	 * only kept.
	 */
	public void writeRow(ScriptContext context, RssItem row) throws ServiceException {
		// An incoming row is also the start of our formatting so if we haven't
		// initiated this format, get it started by writing the opening tag.
		if (!started && !formatAsEntry) {
			startFeed(context, row);
		}

		// Write the corresponding entry
		writeEntry(context, row);
	}

	/**
	 * The status is raised only while below 400, so an earlier error status stays. 500 follows a
	 * multiple-entry key query, and 400 is used otherwise.
	 */
	public void handleError(ScriptContext context, ServiceException ex) {
		// Set an error status unless one is already set
		SessionInfo session = Sessions.current();
		if (session != null) {
			try {
				// If reading or setting the status throws, the error document is still written.
				if (session.getResponse().getStatus() < BAD_REQUEST_STATUS) {
					if (errorOccurred) {
						session.getResponse().setStatus(ERROR_STATUS);
					} else {
						session.getResponse().setStatus(BAD_REQUEST_STATUS);
					}
				}
			} catch (Exception ex2) {
				// Ignored
			}
		}

		// Process the error
		writeError(context, ex);
	}

	/**
	 * Must run before any row is written, since it sets the mode, title, base URL, columns, select
	 * list and key.
	 */
	public void init(ScriptContext context) throws ServiceException {
		// Single entry output if requested
		if (context.state.flags.contains("FormatAsEntry")) {
			this.formatAsEntry = true;
		}

		// The row this writer will process
		if (row == null) {
			// A row already set is kept; otherwise the root item is used.
			this.row = context.getRootItem();
		}

		// The Http method
		this.httpMethod = row.getValue("data:httpmethod");

		// Use the operation on top of the operation stack if there is one,
		// otherwise look it up by name.
		if (context.state.pushStack.size() > 0) {
			// Get the top frame off the operation stack
			PushedOperation prevOp = (PushedOperation) context.state.pushStack.peek();

			// Sometimes the operation is null so let's skip that
			if (prevOp != null) {
				// A null frame leaves operation null, so no columns are loaded.
				this.operation = prevOp.getOperation();
			}
		} else {
			// The operation is looked up by name only when the stack is empty.
			String opName = this.row.getValue("_opname", false);
			if (opName != null) {
				this.operation = (OperationInfo) context.state.operations.get(opName);
			}
		}

		// Set the baseUrl and title
		if ((row != null) && (row.getValue(TITLE_TAG) != null)) {
			// Set the title first - the element name for this entry.
			this.title = row.getValue(TITLE_TAG);

			// Now the base (link) URI for the id
			this.baseUrl = row.getValue(LINK_TAG);
			// A missing link gives an empty base URL, so ids start with the title alone.
			if (baseUrl == null) {
				baseUrl = "";
			}

			// Cut the base URL after the .rsc part if there is one.
			int extIndex = this.baseUrl.indexOf(".rsc");
			if (extIndex > -1) {
				// Everything after ".rsc" is cut and a slash is added, e.g. "x.rsc/Orders?top=5"
				// becomes "x.rsc/".
				this.baseUrl = this.baseUrl.substring(0, extIndex + 4) + "/";
			}
		}

		// Build the namespaces for including at the entry level
		if (formatAsEntry && (namespaces != null)) {
			// These declarations go on the entry element, which is the document root in entry
			// mode.
			namespaces.append(" xmlns:d=\"" + DATA_SERVICES_NAMESPACE + "\"");
			namespaces.append(" xmlns=\"" + ATOM_NAMESPACE + "\"");
			namespaces.append(" xmlns:m=\"" + METADATA_NAMESPACE + "\"");
			namespaces.append(" xmlns:info=\"http://www.vendor.example/ns?ops/v2/" + "\"");
			namespaces.append(" xml:base=\"").append(XmlUtil.escapeXml(baseUrl)).append("\"");
		}

		// Save a copy of the select list columns for later. If you don't select
		// anything, the default will be to return all columns
		String colList = row.getValue("odata:select", true);
		if (!PlatformSupport.isNullOrEmpty(colList)) {
			// Load the column list
			String[] sel = Util.split(colList, ",");
			for (int i = 0; i < sel.length; i++) {
				// Keys are lower-cased to match the lower-case column keys.
				selectedColumns.put(sel[i].toLowerCase(), sel[i]);
			}
		}

		// Now load our columns
		if (operation != null) {
			// Go through each column for this result set
			for (int col = 0; col < operation.columns.size(); col++) {
				// Create our column
				ColumnInfo column = (ColumnInfo) operation.columns.get(col);

				// Use the full column name, or the column name if it is empty
				String colName = column.fullName;
				// An empty fullName falls back to name. A later column with the same lower-cased
				// name replaces an earlier one.
				if (PlatformSupport.isNullOrEmpty(colName)) {
					colName = column.name;
				}
				String colType = column.type;

				// Now put it in our hashtable
				columns.put(colName.toLowerCase(), new Property(colName, colType));
			}
		}

		// Get the key (if any) for this table
		this.keyName = row.getValue("odata:key");

		// Strip out something that looks like a table name in the key name
		if ((keyName != null) && (keyName.indexOf(':') > -1)) {
			// Only the text after the first colon is kept, e.g. "Orders:Id" becomes "Id".
			keyName = keyName.substring(keyName.indexOf(':') + 1);
		}

		// Get the container name that will be used in building the category
		// element
		container = row.getValue("odata:container");
	}

	/**
	 * Determines whether a column exist in pre-defined list of columns and
	 * returns true if it finds the column or false if it does not.
	 * 
	 * @param colName
	 *            The column name as defined by the source
	 * @return Returns true if the column exists.
	 */
	protected boolean hasColumn(String colName) {
		// Verify the column name argument
		if (PlatformSupport.isNullOrEmpty(colName)) {
			// An empty name never matches.
			return false;
		}

		// The hash holds the columns in lower case, so the name is looked up
		// as passed.
		return columns.containsKey(colName);
	}

	/**
	 * Gets name of the column
	 * 
	 * @param colName
	 *            The lower case name of the column
	 * @return Returns the column name.
	 */
	protected String getColumnName(String colName) {
		// Make sure we have a colName first and that this column name exist
		// in our column list; return the column name if the column exists;
		// otherwise return an empty string.
		if (!PlatformSupport.isNullOrEmpty(colName) && columns.containsKey(colName)) {
			// Expects the lower-case key and returns the original case. An unknown key gives an
			// empty name.
			return ((Property) columns.get(colName)).name;
		} else {
			return "";
		}
	}

	/**
	 * Gets the type of the column
	 * 
	 * @param colName
	 *            The name of the column
	 * @return Returns the column type.
	 */
	protected String getColumnType(String colName) {
		// Make sure we have a colName first and that this column name exist
		// in our column list; return the column type; otherwise return an
		// empty string.
		if (!PlatformSupport.isNullOrEmpty(colName) && columns.containsKey(colName)) {
			// An unknown key gives "", which edmType maps to no type and appendKey treats as
			// non-string.
			return ((Property) columns.get(colName)).type;
		} else {
			return "";
		}
	}

	/**
	 * Inner class for saving dynamic column names and types
	 */
	protected class Property {
		/**
		 * name keeps the original case; type is the raw column type, mapped by edmType.
		 */
		public String name;
		public String type;

		public Property(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}

}
