package DortaTra;

/**
 * A function that yields a fixed number, or the value of a referenced parameter ({@code @pN}), as a double.
 */
class ParameterValueFunction extends BaseFunction {
    private String expression;
    int errorCode;

    /**
     * Creates a parameter value function that produces the expression evaluated as a double.
     *
     * @param errorCode     the error code used when the expression cannot be converted to a double.
     * @param expression    the value that is a fixed number or a reference to a parameter.
     * @param argumentCount passed on to the base function.
     */
    public ParameterValueFunction(int errorCode, String expression, int argumentCount) {
        super(argumentCount);
        this.errorCode = errorCode;
        this.expression = expression;
    }

    /**
     * Returns the value that is either the fixed expression or looked up in the environment.
     *
     * @param environment the parameter values.
     * @return the value as a double.
     * @throws ProcessException when the value cannot be converted to a double.
     */
    @Override
    protected Object evaluate(String[] environment) throws ProcessException {
        try {
            // Anything not starting with "@p" is parsed as a literal number.
            if (!expression.startsWith("@p"))
                return Double.parseDouble(expression);

            // @pN is one-based, so "@p2" reads environment[1]. "@p0" and unreadable suffixes give
            // a negative index and fail the check below. Every failure ends in the
            // ProcessException with errorCode.
            int index = PlatformSupport.toInt(expression.substring(2), -1) - 1;

            if (environment != null && environment.length > 0 && index > -1) {
                return Double.parseDouble(environment[index]);
            }
        } catch (Exception ignore) {
        }
        throw new ProcessException(errorCode, "Unable to convert the value [" + expression + "] to double.");
    }

    /**
     * Gets the error code.
     *
     * @return the error code to return when an error occurs.
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
