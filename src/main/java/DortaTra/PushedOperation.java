package DortaTra;

/**
 * An operation pushed on the run's stack whose output is not yet written to the response.
 */
public class PushedOperation {
    private OperationInfo operation;

    public PushedOperation(OperationInfo operation) {
        this.operation = operation;
    }

    public OperationInfo getOperation() {
        return operation;
    }
}
