package DortaTra;

/**
 * This class holds the settings of a proxy or firewall a request goes through.
 */

public class RequestState implements Cloneable
{
	String server = "";
	int port = 0;
	String user = "";
	String password = "";
	int authScheme = 0;
	int type = 0;

	public String getServer()
	{
		return server;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
