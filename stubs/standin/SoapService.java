// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import org.w3c.dom.Element;

/**
 * A SOAP service of the stand-in site (Lists.asmx, UserGroup.asmx, ...), registered with
 * SharePointSite.register. It answers one action: the inner XML of the answer's Body.
 * An exception becomes a SOAP fault carrying its message.
 */
public interface SoapService {
	String call(String action, Element request, SharePointSite site) throws Exception;
}
