/*
 * String function that returns its first argument unchanged, or an empty string when there are no
 * arguments.
 */
package DortaTra;

public class ToStringFunction extends StringFunction implements Function {

    public String getDescription() {
        return "<rsb:info title='TOSTRING(string_value1)' " +
               "desc='Converts the value of this instance to its equivalent string representation.'>" +
               "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
               "<input name='string_value1' desc='The string to be converted.' req=true/>" +
               "<output desc='The string value.' />" +
               "</rsb:info>";
    }

    @Override
    public String evaluate(String[] parms) throws ServiceException {

            // A null first element is returned as null, not as an empty string, and any arguments
            // after the first are ignored.
            if (parms != null && parms.length > 0)
                return parms[0];
            else
                return "";

    }

}
