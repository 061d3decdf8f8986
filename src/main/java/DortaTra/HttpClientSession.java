package DortaTra;

/**
 * This class is the client of SharePoint's UserGroup web service ({site}/_vti_bin/UserGroup.asmx).
 */

public class HttpClientSession extends SoapServiceConfig
{
	private Object listener = null;

	public HttpClientSession( Object listener )
	{
		this.listener = listener;
		namespace = "http://schemas.microsoft.com/sharepoint/soap/directory/";
	}
}
