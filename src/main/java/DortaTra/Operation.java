package DortaTra;

/**
 * Contract for one service operation. Failures are reported by throwing ServiceException.
 */
public interface Operation
{
    /**
     * Executes a single service operation.
     */
    void execute(ActionContext _ctx)
            throws ServiceException;
}
