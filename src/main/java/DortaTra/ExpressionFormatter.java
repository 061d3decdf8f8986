/*
 * Implements the EXPR function. The first parameter is an expression string parsed by
 * BaseFunction.parse, and any remaining parameters are passed as values to the parsed function's
 * evaluate. The result is converted to a string by BaseFunction.toText. Parsed expressions are
 * cached per instance by their exact text, so repeated calls with the same expression skip
 * parsing.
 */
package DortaTra;

import java.util.Hashtable;

public class ExpressionFormatter extends StringFunction implements Function
{
    /**
     * Keyed by the exact expression text, so expressions that differ only in spacing are parsed
     * and stored separately. This class never removes entries.
     */
    private Hashtable<String, BaseFunction> expressionCache = new Hashtable<String, BaseFunction>();

    public String describe()
    {
        return
                "<rsb:info title='EXPR ( expression )' desc='Evaluates the expression.'>" +
                        "<ns prefix=SqlMath        name=http://www.rssbus.com/formatters/string />" +
                        "<input name='expression' desc='The expression. Operators allowed are +, -, *, /, ==, !=, >, <, >=, and <=.' required='true' />" +
                        "<output desc='The value of the expression.' xs:type='string'/>" +
                        "</rsb:info>";
    }

    @Override
    public String evaluate(String[] params)
            throws ServiceException
    {
        if (params.length < 1)
            throw ExceptionFactory.create("EXPR", "You must set one parameter.", new Object[0]);

        String expression = params[0];

        BaseFunction fun = null;

        if (this.expressionCache.containsKey(expression))
        {
            fun = this.expressionCache.get(expression);
        }
        else
        {
            // Only expressions that parse successfully are cached. A parse failure becomes a
            // ServiceException, and the same text is parsed again on the next call.
            try
            {
                fun = BaseFunction.parse(expression);
                this.expressionCache.put(expression, fun);
            }
            catch (Exception err)
            {
                throw new ServiceException("EXPR", ProcessException.messageOf(err));
            }
        }

        // Drops the expression itself, so params {"a+b","1","2"} yields {"1","2"}. With a single
        // parameter the array is empty.
        String[] parameterValues = new String[params.length - 1];
        System.arraycopy(params, 1, parameterValues, 0, params.length - 1);

        try
        {
            return BaseFunction.toText(fun.evaluate(parameterValues));
        }
        catch (ProcessException err)
        {
            throw new ServiceException("EXPR", ProcessException.messageOf(err));
        }
    }
}
