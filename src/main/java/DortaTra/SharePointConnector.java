package DortaTra;

public class SharePointConnector extends Connector {
}
