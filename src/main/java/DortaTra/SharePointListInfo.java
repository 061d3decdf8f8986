/*
 * Publishes the columns of one SharePoint list as output items. execute configures a
 * ProviderConfigClient with this object as its callback and requests the list's fields. addColumn
 * builds one ColumnInfo per field, taking cfg's current field count minus one as its index.
 * execute then sorts the columns and pushes one item per column with its outputs. Of the other
 * callbacks, only verifyCertificate does anything.
 */
package DortaTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/** This module publishes the columns of a given SharePoint list.
 */
public class SharePointListInfo 
	implements CommandInterface, ProviderCallback
{
	private ArrayList<ColumnInfo> columns;
	/**
	 * context and cfg are set by execute and read by addColumn and verifyCertificate, so neither
	 * works before execute has begun.
	 */
	private ActionContext context;
	private ProviderConfigClient cfg;
	
	public SharePointListInfo() 
	{
		this.columns = new ArrayList<ColumnInfo>();
	}
	
	public void execute(ActionContext context) throws ServiceException
	{
		this.context = context;
		this.cfg = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(context, cfg);
		if(PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(context, null);
			cfg.config("UsePlatformHTTPClient=true");
		}
		try { 
			cfg.getListFields(context.getInput("list")); 
		} catch (ClientException e) {
			// SOAP traffic and the error are logged before the client error is rewrapped as an
			// ActionException.
			SharePointProps.logSoapTrafficAndError(context, cfg, e);
			throw new ActionException(e);
		}
		// Key columns come first, followed by the other columns in ColumnInfo's natural order.
		this.columns = sortColumns(columns);
		for(int ix=0; ix<this.columns.size(); ++ix) {
			ColumnInfo nfo = this.columns.get(ix);
			this.context.setOutput("name", nfo.name);
			// A Calculated column with a result type is reported as, e.g., "Calculated(Number)".
			if(nfo.type.equals("Calculated") && !nfo.resultType.equals(""))
				this.context.setOutput("type", nfo.type + "(" + nfo.resultType + ")");
			else
				this.context.setOutput("type", nfo.type);
			if(nfo.type.equals("TaxonomyFieldType")){
				// The taxonomy IDs are read again from cfg by the column's recorded index.
				this.context.setOutput("termstoreid", cfg.config("ListFields[" + nfo.index + "].SspId"));
				this.context.setOutput("termsetid", cfg.config("ListFields[" + nfo.index + "].TermSetId"));
				this.context.setOutput("anchorid", cfg.config("ListFields[" + nfo.index + "].AnchorId"));
			}
			this.context.setOutput("displayname", nfo.displayName);
			this.context.setOutput("isrequired", "" + nfo.required);
			this.context.setOutput("hidden", "" + nfo.hidden);
			this.context.setOutput("iskey", "" + nfo.key);
			this.context.setOutput("readonly", "" + nfo.readOnly);
			this.context.setOutput("frombasetype", "" + nfo.baseType);
			// pushItem emits the outputs set above as one item named after the column.
			this.context.pushItem(nfo.name, "");
		}
		// Traffic is logged on success too, not only on failure.
		SharePointProps.logSoapTraffic(context, cfg);
	}
	
	public String getDescription()
	{
		// Builds the rsb:info schema text that declares the operation's inputs and outputs.
		return new StringBuilder()
			.append("<rsb:info desc='Lists all the columns of a list on a SharePoint site.'>")
			.append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix))
			.append(SharePointProps.allInputs)
			.append(SharePointProps.listInput)
			.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />")
			.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>")
			.append("<output name=displayname\t  desc='User friendly column name.' />")
			.append("<output name=isrequired   \tdesc='Indicates whether it is a required value.' />")
			.append("<output name=name         \tdesc='The internal name of the column. This can be used to pass into the &apos;GetListItem&apos; operation.' />")
			.append("<output name=type         \tdesc='The data type of the column.' />")
			.append("<output name=termstoreid   \tdesc='TermStore ID that TermSets belong to.' />")
			.append("<output name=termsetid     \tdesc='The termSetId of the specified term.' />")
			.append("<output name=anchorid     \tdesc='The anchorId of the term column.' />")
			.append("<output name=hidden     \t  desc='Boolean describing if the column is a hidden column.' />")
			.append("<output name=iskey     \t    desc='Boolean describing if the column is the primary key.' />")
			.append("<output name=readonly     \tdesc='Boolean indicating if the column is read only.' />")
			.append("</rsb:info>")
			.toString();
	}

	private ArrayList<ColumnInfo> sortColumns(ArrayList<ColumnInfo> columns)
	{
		ArrayList<ColumnInfo> keys = new ArrayList<ColumnInfo>();
		ArrayList<ColumnInfo> attributes = new ArrayList<ColumnInfo>();
		Iterator<ColumnInfo> it = columns.iterator();
		while(it.hasNext()) {
			ColumnInfo nfo = it.next();
			// A column named "id" in any case is marked as a key even when cfg did not report it
			// as one.
			if(nfo.key || nfo.name.toLowerCase().equals("id")) {
				nfo.key = true;
				keys.add(nfo);
			} else {
				attributes.add(nfo);
			}
		}
		Collections.sort(attributes);
		it = keys.iterator();
		while(it.hasNext()) {
			ColumnInfo nfo = it.next();
			// Inserting each key at index 0 reverses their order: keys [ID, Code] end up as Code,
			// ID.
			attributes.add(0, nfo);
		}
		return attributes;
	}

	public void addColumn(String columnType, String columnName, String columnDisplayName,
			boolean isRequired, String columnDescription) 
	{
		ColumnInfo nfo = new ColumnInfo();
		// The field just added is the last one cfg holds, so its position is the count minus one.
		nfo.index = this.cfg.getListFieldCount() - 1;
		nfo.type = columnType;
		if(nfo.type.equals("Calculated")) {
			String xpath = SharePointProps.attributeXPath("ResultType"); 
			// ResultType is read as an attribute through cfg, located by the XPath built here.
			nfo.resultType = this.cfg.getAttrValue(xpath);
		} else if(nfo.type.equals("TaxonomyFieldType")) {
			nfo.sspId = cfg.config("ListFields[" + nfo.index + "].SspId");
			nfo.termSetId = cfg.config("ListFields[" + nfo.index + "].TermSetId");
			nfo.anchorId = cfg.config("ListFields[" + nfo.index + "].AnchorId");
		}
		nfo.name = columnName;
		nfo.displayName = columnDisplayName;
		nfo.description = columnDescription;
		nfo.required = isRequired;
		nfo.hidden = cfg.isFieldHidden(nfo.index);
		nfo.key = cfg.isFieldKey(nfo.index);
		nfo.readOnly = cfg.isFieldReadOnly(nfo.index);
		nfo.baseType = cfg.isFieldFromBaseType(nfo.index);
		this.columns.add(nfo);
	}

	public void onText(String text) {}
	public void onPair(String _1, String _2) {}
	public void onQuad(String _1, String _2, String _3, String _4) {}
	public void onEvent(String _1, String _2, String _3, String _4, String _5) {}
	public void onValue(String _1, String _2, String _3, String _4, int _5) {}
	public void onCode(int code, String text) {}
	public void collectList(String id, int serverTemplate, int flags, String title, String description, String created, String modified, int itemCount, String webFullUrl) {}

	public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
	{
		// accept[0] is both the current decision passed in and the result; if the check throws,
		// the error is ignored and accept[0] keeps its incoming value.
		try { accept[0] = BooleanSupport.checkCertificate(this.context, certificate, accept[0]); }
		catch(Throwable th) { }
	}

}
