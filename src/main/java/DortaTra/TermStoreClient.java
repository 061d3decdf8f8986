/*
 * Fetches term information from a taxonomy SOAP web service and turns each returned node into an
 * output row. execute builds the service URL from siteurl, then sends one of two SOAP 1.2 requests
 * depending on whether the termid input is empty: a term-set lookup or a child-term lookup. The
 * response envelope is parsed, the embedded result XML is parsed a second time as its own
 * document, and storeTerms maps each selected node's keys to readable output names before pushing
 * a row. The same termid check drives both the request choice and the response parsing, so the two
 * paths must stay in step.
 */
package DortaTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TermStoreClient implements CommandInterface {

    /**
     * Returns the documentation of this operation.
     */
    public String getDescription() {
        // The output names listed here are what callers see, and they must agree with the names
        // storeTerms writes, since that method is where the short keys returned by the service are
        // translated.
        return new StringBuilder()
            .append("<rsb:info desc='Get Term sets from a specified term.'>")
            .append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix))
            .append(SharePointProps.allInputs)
            .append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />")
            .append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>")
            .append("<input name=termsetid              desc='The termSetId of the specified term.' required='true'/>")
            .append("<input name=termstoreid            desc='TermStore IDs that TermSets belong to.' required='true'/>")
            .append("<input name=termid                 desc='Term ID in this termSet, this input is required if you want to get child terms in a specified term.'/>")
            .append("<input name=lcid                   desc='Locale ID.' default='1033'/>")
            .append("<input name=datetime               desc='The last edit time of TermSets stored on the client (Format:YYYY-MM-DDThh:mm:ss).' default='1900-01-01T00:00:00'/>")
            .append("<input name=version                desc='The version of the server that each TermSet was downloaded from (always 1 unless the client doesn't have the TermSet, then it is 0).' default='1'/>")
            .append("<output name=id                    desc='Identifier of term.' />")
            .append("<output name=description           desc='Term set description.' />")
            .append("<output name=nameinrequestedlang   desc='Term set name in the language requested by the client.' />")
            .append("<output name=isopen                desc='Boolean describing if the term set is open.' />")
            .append("<output name=deprecated            desc='Boolean describing if the term is deprecated.' />")
            .append("<output name=internalid            desc='Internal identifier for term.' />")
            .append("<output name=termsetcontact        desc='Term set contact.' />")
            .append("<output name=containerdesc         desc='Container node for description.' />")
            .append("<output name=singletermlabeldesc   desc='This fully describes a single term label.' />")
            .append("<output name=isdefaultlabel        desc='Boolean describing if the term label is the default term label.' />")
            .append("<output name=termlabelvalue        desc='Term label value. ' />")
            .append("<output name=belongsto             desc='This item describes a term set to which a term belongs.' />")
            .append("<output name=istaggingavailable    desc='Boolean describing if the term set is available for tagging.' />")
            .append("<output name=termsetid             desc='Identifier of term set.' />")
            .append("<output name=pertainingtoterm      desc='Identifier of term that this term set information is pertaining to.' />")
            .append("<output name=termpath              desc='Term path of term with term labels.' />")
            .append("<output name=termpathoftermwithIds desc='Term path of term with identifiers.' />")
            .append("<output name=childterms            desc='A string value that indicates a custom sort order for the child terms of the term identified by pertainingToTerm.' />")
            .append("<output name=haschildterms         desc='Be true if the term has child terms.' />")
            .append("<output name=wssidlist             desc='List of WssIds.' />")
            .append("</rsb:info>")
            .toString();
    }
    /**
     * Fetches Term sets.
     *
     * @param context The action context.
     */
    public void execute(ActionContext context) throws ServiceException {
            
            //Build URL 
            String url = context.getInput("siteurl");
            // Appending a missing slash keeps the service path a child of the site, so "sites/a"
            // becomes "sites/a/_vti_bin/taxonomyclientservice.asmx" instead of joining onto the
            // last segment.
            if (!url.endsWith("/")) {
            	url = url + "/";
            }
            String soapUrl = url + "_vti_bin/taxonomyclientservice.asmx";
            
            //Build SOAP Object
            String termSetId = context.getInput("termSetId");
            String termStoreId = context.getInput("termStoreId");
            String lcid = context.getInput("lcid");
            String dateTime = context.getInput("dateTime");
            String version = context.getInput("version");
            String termId = context.getInput("termid");
            String cookies = context.getInput("cookies");
            // URL, cookies, content type and body are all set on this request before send() runs
            // it below.
            SoapRequest soap = new SoapRequest(context);
            soap.setUrl(soapUrl);
            if (!PlatformSupport.isNullOrEmpty(cookies)) {
            	Hashtable hashtable = new Hashtable();
            	// Only one cookie is sent, split at the first '=': "session=ab=c" yields the name
            	// "session" and the value "ab=c".
            	hashtable.put(cookies.substring(0,cookies.indexOf("=")), cookies.substring(cookies.indexOf("=") + 1));
            	soap.setCookies(hashtable);
            }
            // The body is a SOAP 1.2 envelope (soap12 namespace), the version that uses the
            // application/soap+xml media type.
            soap.setContentType("application/soap+xml");
            
            // An empty or missing termid selects the term-set request, which also sends the client
            // timestamp and version; a non-empty one selects the child-term request, which sends
            // the term ID instead and does not use dateTime or version.
            if(isTermIdEmpty(context))
            	soap.setBody(buildGetTermSetsRequest(termStoreId, termSetId, lcid, dateTime, version));
            else
            	soap.setBody(buildGetChildTermsRequest(termStoreId, termSetId, lcid, termId));

           
        try {
            soap.send();
        } catch (Exception soapErr) {
            // If send fails but a response body was received, that body becomes the exception
            // message so the server's reply reaches the caller; with no body, the original
            // exception is wrapped instead.
            if(!PlatformSupport.isNullOrEmpty(soap.getResponse())) {
            	throw new ActionException(soap.getResponse());
            }
            else {
            	throw new ActionException(soapErr);
            }
        }
        
        // A successful call with an empty reply ends the action without pushing any output rows.
        if(PlatformSupport.isNullOrEmpty(soap.getResponse())) {
        	return;
        }
        
        // The envelope is parsed first; the term data sits inside it as a string value and is
        // parsed again below as its own document.
        XmlDocument responseDoc = new XmlDocument(context, soap.getResponse());
        
        // This repeats the check made when choosing the request, so the response element read here
        // matches the operation that was sent.
        if(isTermIdEmpty(context)) {
	        // A missing element becomes an empty string, which the checks below treat as nothing
	        // to parse.
	        String result = PlatformSupport.valueOrDefault(responseDoc.getValue("/soap:Envelope/soap:Body/GetTermSetsResponse/GetTermSetsResult"), "");
	        String serverTermSetTimeStampXml = PlatformSupport.valueOrDefault(responseDoc.getValue("/soap:Envelope/soap:Body/GetTermSetsResponse/serverTermSetTimeStampXml"), "");
	        
	        if(!PlatformSupport.isNullOrEmpty(result)) {
	        	XmlDocument resultDoc = new XmlDocument(context, result);
	        	resultDoc.setOptions("DefaultOutputAll=true");
		        Vector resultVector = resultDoc.selectNodes("/Container/TermStore/T");
		        storeTerms(context, resultVector);
	        }
	        
	        // The timestamp XML is parsed and stored the same way as the result, so its
	        // /Container/Node entries are pushed as extra rows after the term rows in the same
	        // output.
	        if(!PlatformSupport.isNullOrEmpty(serverTermSetTimeStampXml)) {
	        	XmlDocument resultDoc = new XmlDocument(context, serverTermSetTimeStampXml);
	        	resultDoc.setOptions("DefaultOutputAll=true");
		        Vector resultVector = resultDoc.selectNodes("/Container/Node");
		        storeTerms(context, resultVector);
	        }
        } 
        else {
        	String result = PlatformSupport.valueOrDefault(responseDoc.getValue("/soap:Envelope/soap:Body/GetChildTermsInTermResponse/GetChildTermsInTermResult"), "");
	        if(!PlatformSupport.isNullOrEmpty(result)) {
	        	XmlDocument resultDoc = new XmlDocument(context, result);
	        	resultDoc.setOptions("DefaultOutputAll=true");
	        	// Child-term results are rooted at TermStore directly, unlike the term-set result,
	        	// which wraps it in a Container element.
	        	Vector resultVector = resultDoc.selectNodes("/TermStore/T");
	        	storeTerms(context, resultVector);
	        }
        }
    }
    
    /**
     * Checks whether the TermId input parameter is empty.
     *
     * @param context The action context.
     * @return boolean The check result.
     */
    private boolean isTermIdEmpty(ActionContext context) throws ServiceException {
    	// The input is read on each call rather than cached; execute calls this twice and relies
    	// on both calls agreeing.
    	return PlatformSupport.isNullOrEmpty(context.getInput("termid"));
    }
   /**
     * Creates the SOAP body for the input request.
     *
     * @return body The SOAP body.
     */
    private String buildGetTermSetsRequest(String termStoreId, String termSetId, String lcid, String dateTime, String version) {
    	// Each parameter element is always emitted, even when its input is empty, so the envelope
    	// keeps the same shape; an empty input just leaves the element with no content.
    	StringBuffer body = new StringBuffer();
    	body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    	body.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
    	body.append("<soap12:Body>");
    	body.append("<GetTermSets xmlns=\"http://schemas.microsoft.com/sharepoint/taxonomy/soap/\">");
    	body.append("<sharedServiceIds>");
    	// The ID is escaped inside the inner sspIds fragment, then the whole fragment is escaped
    	// again, so it travels as text content of sharedServiceIds rather than as child elements;
    	// a '<' in the ID thus ends up as "&amp;lt;".
    	if(!PlatformSupport.isNullOrEmpty(termStoreId))
    		body.append(XmlUtil.escapeXml("<sspIds><sspId>" + XmlUtil.escapeXml(termStoreId) + "</sspId></sspIds>"));
    	body.append("</sharedServiceIds>");
    	body.append("<termSetIds>");
    	if(!PlatformSupport.isNullOrEmpty(termSetId))
    		body.append(XmlUtil.escapeXml("<termSetIds><termSetId>" + XmlUtil.escapeXml(termSetId) + "</termSetId></termSetIds>"));
    	body.append("</termSetIds>");
    	body.append("<lcid>");
    	// lcid is a plain value, so unlike the ID lists it is escaped once and not wrapped in a
    	// fragment.
    	if(!PlatformSupport.isNullOrEmpty(lcid))
    		body.append(XmlUtil.escapeXml(lcid));
    	body.append("</lcid>");
    	body.append("<clientTimeStamps>");
    	// dateTime and version follow the same fragment-as-text pattern as the IDs above.
    	if(!PlatformSupport.isNullOrEmpty(dateTime))
    		body.append(XmlUtil.escapeXml("<dateTimes><dateTime>" + XmlUtil.escapeXml(dateTime) + "</dateTime></dateTimes>"));
    	body.append("</clientTimeStamps>");
    	body.append("<clientVersions>");
    	if(!PlatformSupport.isNullOrEmpty(version))
			body.append(XmlUtil.escapeXml("<versions><version>" + XmlUtil.escapeXml(version) + "</version></versions>"));
    	body.append("</clientVersions>");
    	body.append("</GetTermSets>");
    	body.append("</soap12:Body>");
    	body.append("</soap12:Envelope>");
    	
    	return body.toString();
    }
   /**
     * Creates the SOAP body for the input request.
     *
     * @return body The SOAP body.
     */
    private String buildGetChildTermsRequest(String termStoreId, String termSetId, String lcid, String termId) {
    	// Unlike the term-set request, every parameter here is a single value escaped once and
    	// written as direct element content, with no nested fragment.
    	StringBuffer body = new StringBuffer();
    	body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    	body.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
    	body.append("<soap12:Body>");
    	body.append("<GetChildTermsInTerm xmlns=\"http://schemas.microsoft.com/sharepoint/taxonomy/soap/\">");
    	body.append("<sspId>");
    	if(!PlatformSupport.isNullOrEmpty(termStoreId))
    		body.append(XmlUtil.escapeXml(termStoreId));
    	body.append("</sspId>");
    	body.append("<termSetId>");
    	if(!PlatformSupport.isNullOrEmpty(termSetId))
    		body.append(XmlUtil.escapeXml(termSetId));
    	body.append("</termSetId>");
    	body.append("<lcid>");
    	if(!PlatformSupport.isNullOrEmpty(lcid))
    		body.append(XmlUtil.escapeXml(lcid));
    	body.append("</lcid>");
    	body.append("<termId>");
    	if(!PlatformSupport.isNullOrEmpty(termId))
    		body.append(XmlUtil.escapeXml(termId));
    	body.append("</termId>");
    	body.append("</GetChildTermsInTerm>");
    	body.append("</soap12:Body>");
    	body.append("</soap12:Envelope>");

    	return body.toString();
    }


     /**
     * Stores the Terms in the output.
     *
     * @param context The action context.
     * @param resultVector The array which stores the terms.
     */
    private void storeTerms(ActionContext context, Vector resultVector) throws ServiceException {
    	// Each element of the vector is expected to be a Hashtable of a node's attribute and child
    	// names to values; anything else fails the cast below.
    	for(int i = 0; i < resultVector.size(); i++) {
    		Hashtable termSet = (Hashtable)resultVector.get(i);
    		// Hashtable enumeration order is not defined, so the order of setOutput calls within a
    		// row can differ from the attribute order in the XML.
    		Enumeration e = termSet.keys();
    		while (e.hasMoreElements()) {
    			Object keyObj = e.nextElement();
    			String key = keyObj.toString();
    			// A Hashtable cannot store null values, so value.toString() below always has an
    			// object to call.
    			Object value = termSet.get(keyObj);
    			// Keys are matched ignoring case and translated to the names documented in
    			// getDescription; a12 and tms_tm_a12 share nameinrequestedlang, a17 and tms_tm_a17
    			// share istaggingavailable, and both tms_tm_a24 and termid feed termsetid. Any
    			// unrecognised key is written under its own name.
    			if(key.equalsIgnoreCase("a9"))
    			    context.setOutput("id", value.toString()); 				
    			else if(key.equalsIgnoreCase("a11"))
    			    context.setOutput("description", value.toString()); 				
    			else if(key.equalsIgnoreCase("a12"))
    			    context.setOutput("nameinrequestedlang", value.toString()); 				
    			else if(key.equalsIgnoreCase("a16"))
    			    context.setOutput("isopen", value.toString()); 				
    			else if(key.equalsIgnoreCase("a17"))
    			    context.setOutput("istaggingavailable", value.toString()); 				
    			else if(key.equalsIgnoreCase("a21"))
    			    context.setOutput("deprecated", value.toString()); 				
                else if(key.equalsIgnoreCase("a61"))
    			    context.setOutput("internalid", value.toString()); 				
                else if(key.equalsIgnoreCase("a68"))
    			    context.setOutput("termsetcontact", value.toString()); 				
                else if(key.equalsIgnoreCase("a1000"))
    			    context.setOutput("wssidlist", value.toString()); 				
                else if(key.equalsIgnoreCase("ds"))
    			    context.setOutput("containerdesc", value.toString()); 				
    			else if(key.equalsIgnoreCase("ls_tl"))
    			    context.setOutput("singletermlabeldesc", value.toString()); 				
    			else if(key.equalsIgnoreCase("ls_tl_a31"))
    			    context.setOutput("isdefaultlabel", value.toString()); 				
    			else if(key.equalsIgnoreCase("ls_tl_a32"))
    			    context.setOutput("termlabelvalue", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm"))
    			    context.setOutput("belongsto", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a12"))
    			    context.setOutput("nameinrequestedlang", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a17"))
    			    context.setOutput("istaggingavailable", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a24"))
    			    context.setOutput("termsetid", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a25"))
    			    context.setOutput("pertainingtoterm", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a40"))
    			    context.setOutput("termpath", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a45"))
    			    context.setOutput("termpathoftermwithids", value.toString()); 				
    			else if(key.equalsIgnoreCase("tms_tm_a67"))
    			    context.setOutput("childterms", value.toString()); 				
                else if(key.equalsIgnoreCase("tms_tm_a69"))
    			    context.setOutput("haschildterms", value.toString()); 				
                else if(key.equalsIgnoreCase("termid"))
    			    context.setOutput("termsetid", value.toString()); 				
    			else
    			    context.setOutput(key, value.toString());
    		}
    		// A node with no keys produces no row, so empty nodes do not push a blank record; a
    		// non-empty node pushes exactly one row holding all of its fields.
    		if(termSet.size() != 0)
    		    context.pushOutput();
    	}
    }
}
