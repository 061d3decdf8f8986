package DortaTra;

/**
 * The SharePoint connector, as ProviderConfig registers it with ConnectorRegistry.
 */
public class ConnectorExtension {
}
