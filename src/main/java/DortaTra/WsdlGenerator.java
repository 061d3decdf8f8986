/*
 * Builds a WSDL document, as a string, describing one document/literal SOAP operation. generate
 * appends the definitions root, the schema types, a request and a response message, the port type,
 * the binding and the service to one shared buffer, in that order. Every component is named from
 * serviceName, and the writers must use matching suffixes: the binding points at rootPortType and
 * the service port at rootBinding. Request elements come from the service's element descriptions,
 * filtered by the given parameters.
 */
package DortaTra;

import java.util.Vector;

public class WsdlGenerator {

  static final String SOAP_REQUEST = "soapReq";
  static final String SOAP_RESPONSE = "soapResp";
  static final String SOAP_HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";
  static final String WSDL_SOAP_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap/";
  static final String TNS_PREFIX = "tns";
  static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
  static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
  static final String RSB_NAMESPACE = "http://www.vendor.example/ns?RsbOps/v2/anonymous/";

  /**
   * Derives the name from the first DNS label of the current session's server host after
   * ServiceInfo.normalizeName. For example, host "api.example.com" gives "api" if normalization
   * leaves it unchanged. With no session, or on any exception such as an unparsable URL, it
   * returns RSBCall.
   */
  static String serviceName() {
    String serviceName = "RSBCall";
    if (Sessions.current() != null) {
      SessionInfo session = Sessions.current();
      String url;
      try {
        url = new java.net.URI(session.getServerUrl()).getHost();
        url = ServiceInfo.normalizeName(url);
        int dot = url.indexOf('.');
        if (dot > 0) {
          url = url.substring(0, dot);
        }
        serviceName = url;
      } catch (Exception e) {
        // fall back to the default service name
      }
    }
    return serviceName;
  }

  public String generate(ServiceDefinition service, RssItemWrapper params) {
    String soapEndPoint = getBaseUrl();

    String servicePath = RSB_NAMESPACE;
    // The root and request element share the derived name, and the response appends Response, so a
    // service "api" has request tns:api and response tns:apiResponse.
    String rootElementName = serviceName();
    String rootElementRsetName = rootElementName;
    String responseName = rootElementName + "Response";
    StringBuffer wsdlBuffer = new StringBuffer();

    wsdlBuffer.append("<definitions name='Acme' ").append("targetNamespace='")
      .append(servicePath).append("' ").append("xmlns:tns='").append(servicePath)
      .append("' ").append("xmlns:soap='").append(WSDL_SOAP_NAMESPACE).append("' ")
      .append("xmlns='").append(WSDL_NAMESPACE).append("'>\r\n");

    wsdlBuffer.append("<types>\r\n");
    writeTypes(wsdlBuffer, rootElementRsetName, responseName, service.elements, params);
    wsdlBuffer.append("</types>\r\n");

    writeMessage(wsdlBuffer, SOAP_REQUEST, "tns:" + rootElementRsetName);
    writeMessage(wsdlBuffer, SOAP_RESPONSE, "tns:" + responseName);

    writePortType(wsdlBuffer, rootElementName, SOAP_REQUEST, SOAP_RESPONSE);

    writeBinding(wsdlBuffer, rootElementName);
    // The SOAP address is the base URL followed by ?@soap=.
    writeService(wsdlBuffer, rootElementName, service.description, soapEndPoint + "?@soap=");

    wsdlBuffer.append("</definitions>");
    return wsdlBuffer.toString();
  }

  private String getBaseUrl() {
    return ServiceInfo.baseUrl();
  }

  private boolean hasMultipleResults(RssItemWrapper params) {
    // More than one parameter name makes writeTypes emit only the elements that appear among the
    // parameters.
    return params.getNames().length > 1;
  }

  private void writeBinding(StringBuffer wsdlBuffer, String rootElementName) {
    // soapAction is RSB_NAMESPACE, '#', then the operation name; the binding type must equal the
    // name writePortType gives the port type.
    wsdlBuffer.append("<binding name='").append(rootElementName).append("Binding' ")
      .append("type='").append(TNS_PREFIX).append(':').append(rootElementName)
      .append("PortType'>\r\n").append("<soap:binding transport='")
      .append(SOAP_HTTP_TRANSPORT).append("'/>\r\n").append("<operation name='")
      .append(rootElementName).append("'>\r\n")
      .append("<soap:operation style='document' soapAction='").append(RSB_NAMESPACE)
      .append('#').append(rootElementName).append("'/>\r\n").append("<input>")
      .append("<soap:body use='literal'/>").append("</input>\r\n").append("<output>")
      .append("<soap:body use='literal'/>").append("</output>\r\n").append("</operation>\r\n")
      .append("</binding>\r\n");
  }

  private void writeMessage(StringBuffer wsdlBuffer, String elementName, String typeName) {
    // Each message has a single part named parameters that points at a schema element.
    wsdlBuffer.append("<message name='").append(elementName).append("'>\r\n")
      .append("<part name='parameters' element='").append(typeName).append("'/>\r\n")
      .append("</message>\r\n");
  }

  private void writePortType(StringBuffer wsdlBuffer, String rootElementName, String requestType,
      String responseType) {
    wsdlBuffer.append("<portType name='").append(rootElementName).append("PortType'>\r\n")
      .append("<operation name='").append(rootElementName).append("'>\r\n")
      .append("<input message='").append(TNS_PREFIX).append(':').append(requestType)
      .append("'/>\r\n").append("<output message='").append(TNS_PREFIX).append(':')
      .append(responseType).append("'/>\r\n").append("</operation>\r\n")
      .append("</portType>\r\n");
  }

  private void writeTypes(
      StringBuffer wsdlBuffer, String rootElementName, String responseName,
      Vector elementDescriptions, RssItemWrapper params) {

    boolean hasSetNaming = hasMultipleResults(params);

    // The schema first defines RSBAttr, a Name plus any number of Values, and RSBItem, a list of
    // RSBAttr, which the response type reuses.
    wsdlBuffer.append("<schema targetNamespace='").append(RSB_NAMESPACE).append("' ")
      .append("xmlns='").append(XML_SCHEMA_NAMESPACE).append("' ")
      .append("elementFormDefault='qualified'>\r\n")
      .append("<complexType name='RSBAttr'>\r\n").append("<sequence>\r\n")
      .append("<element name='Name' type='string' />\r\n")
      .append("<element name='Value' type='string' minOccurs='0' maxOccurs='unbounded' />\r\n")
      .append("</sequence>\r\n").append("</complexType>\r\n")
      .append("<complexType name='RSBItem'>\r\n").append("<sequence>\r\n")
      .append("<element name='Attr' type='").append(TNS_PREFIX).append(":RSBAttr' minOccurs='0' maxOccurs='unbounded' />\r\n")
      .append("</sequence>\r\n").append("</complexType>\r\n")
      .append("<element name='").append(rootElementName).append("'>\r\n")
      .append("<complexType><sequence>\r\n");

    for (int i = 0; i < elementDescriptions.size(); i++) {
      String name = ((ServiceElement) elementDescriptions.get(i)).name;
      int count = 0;
      try {
        // A failing count lookup counts as 0, which leaves the element out only when set naming is
        // on.
        count = params.countOf(name);
      } catch (Exception e) {
      }
      if (!hasSetNaming || count > 0) {
        String maxOccurs = "1";
        // A name containing '#' after its first character loses its last character and may repeat
        // without limit: "tag#" becomes "tag" with maxOccurs unbounded.
        if (name.indexOf('#') > 0) {
          name = name.substring(0, name.length() - 1);
          maxOccurs = "unbounded";
        }
        wsdlBuffer.append("<element name='" + name
            + "' type='string' minOccurs='0' maxOccurs='" + maxOccurs + "' />\r\n");
      }
    }

    // The response is both a complex type and an element of the same name, which XML Schema allows
    // because types and elements live in separate symbol spaces.
    wsdlBuffer.append("</sequence></complexType>\r\n").append("</element>\r\n")
      .append("<complexType name='").append(responseName).append("'><sequence>\r\n")
      .append("<element name='Item' type='").append(TNS_PREFIX)
      .append(":RSBItem' minOccurs='0' maxOccurs='unbounded'/>")
      .append("</sequence></complexType>\r\n").append("<element name='")
      .append(responseName).append("' type='").append(TNS_PREFIX).append(':')
      .append(responseName).append("' />\r\n").append("</schema>\r\n");
  }

  private void writeService(
      StringBuffer wsdlBuffer, String rootElementName, String serviceDocumentation,
      String location) {
    wsdlBuffer.append("<service name='").append(rootElementName).append("Service'>\r\n")
      .append("<documentation>").append(serviceDocumentation).append("</documentation>\r\n")
      .append("<port name='").append(rootElementName).append("Port' binding='")
      .append(TNS_PREFIX).append(':').append(rootElementName).append("Binding'>\r\n")
      .append("<soap:address location='").append(location).append("'/>\r\n")
      .append("</port>\r\n").append("</service>\r\n");
  }
}
