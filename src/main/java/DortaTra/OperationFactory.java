package DortaTra;

/**
 * Makes the operation that rsb:call names; the Connector that made the script's context answers
 * from the provider's registry (ProviderConfig).
 */
public interface OperationFactory {
  CommandInterface createOperation(String name) throws ServiceException;
}
