package DortaTra;

public interface ExpressionFunction
{
    String evaluate(ExpressionEvaluator eval, String[] parameters) throws ServiceException;
    String getDescription();
}
