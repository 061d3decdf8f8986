/*
 * String function that returns the Unicode code point of the first character of its single
 * argument as decimal text.
 */
package DortaTra;

public class UnicodeFunction extends StringFunction implements Function {

    public String getDescription() {
        return "<rsb:info title='UNICODE(ncharacter_expression)' " +
               "desc='Returns the integer value defined by the Unicode standard of the first character of the input expression.'>" +
               "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
               "<input name='ncharacter_expression' desc='The Unicode character expression.' req=true/>" +
               "<output desc='The integer code as defined by the Unicode standard of the first character.' xs:type='int'/>" +
               "</rsb:info>";
    }

    @Override
    public String evaluate(String[] parms) throws ServiceException {
        // Exactly one argument is required; zero or two arguments throw.
        if (parms.length != 1)
            throw ExceptionFactory.create(PlatformSupport.functionName(this), "You must set one parameter.", new Object[0]);
        else {
            // A null or empty argument gives "0" instead of an error.
            if (parms[0] == null || parms[0].length() == 0)
                return "0";
            // codePointAt joins a surrogate pair, so a character beyond the basic plane gives its
            // full code point above 65535; for example A gives 65.
            return "" + parms[0].codePointAt(0);
        }
    }
}
