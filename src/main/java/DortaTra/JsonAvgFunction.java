package DortaTra;

import java.util.Vector;

/**
 * JsonAvgFunction.java - Calculate the AVG
 */
public class JsonAvgFunction
    extends StringFunction implements Function {

    /**
     * Retrieves the metadata from the script function.
     *
     * @return String - the metadata from the script function.
     */
    public String getDescription() {

        return "<rsb:info "
            + "title='JSON_AVG(json, jsonpath)' "
            + "desc='Computes the average value of a JSON array within a JSON object. "
            + "The path to the array is specified in the jsonpath argument. "
            + "Return value is numeric or null.'>"
            + "<ns prefix=SqlString         "
            + "name=http://www.rssbus.com/formatters/string />"
            + "<input name='json' desc='The JSON document to compute.' required='true'/>"
            + "<input name='jsonpath' "
            + "desc='The JSONPath used to select the nodes. "
            + "[x], [2..], [..8] or [1..12] are accepted. [x] selects all nodes.'/>"
            + "<output desc='Computes the average value of a JSON array within a "
            + "JSON object. The path to the array is specified in the jsonpath "
            + "argument. Return value is numeric or null.' xsi:type='string'/>"
            + "</rsb:info>";

    }

    /**
     * Get the average value of numeric fields.
     *
     * @param arguments the arguments.
     * @return String - the output of the function execution.
     */
    @Override
    public String evaluate(
        String[] arguments)
        throws ServiceException {

        // Any further arguments are handed to selectValues together with the JSON.
        if (arguments.length < 1) {
            throw ExceptionFactory.create(
                "JSON_AVG",
                "You must set at least one parameter.",
                new Object[0]);
        }

        // A null JSON document yields null rather than a number.
        if (arguments[0] == null) {
            return null;
        }

        Vector result = JsonValues.selectValues(arguments);
        double avg = 0.0;
        int count = 0;

        for (Object object : result) {

            // Null selections are skipped and do not count towards the divisor. Example: values 1,
            // 2, null and 6 give 9/3 = 3.
            if (object != null) {

                count++;
                String string = (String) object;

                try {
                    avg = avg + PlatformSupport.toDouble(
                        string, 0.0);
                } catch (Exception e) {
                    // A value that fails conversion stops the whole average and is named in the
                    // message.
                    throw new ActionException(
                        "The value " + object + " is not a numeric.");
                }

            }
        }

        // No non-null values gives the formatted 0.0, not null.
        if (count == 0) {
            return PlatformSupport.formatNumber(avg);
        }

        avg = avg / count;

        return PlatformSupport.formatNumber(avg);
    }
}
