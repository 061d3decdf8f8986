/*
 * Formatter that tests whether a value consists only of digits and returns one of two
 * caller-supplied strings, defaulting to "true" and "false".
 */
package DortaTra;

public class NumericCheckFunction extends AbstractFunction implements Function {

    /**
     * Returns the documentation of this formatter.
     */
    public String getDocumentation() {
        return new StringBuilder()
            .append("<rsb:info title='[rss:attr | ")
            .append(PlatformSupport.functionName(this))
            .append("([ifnum][, ifnotnum])]' desc='Returns true (or ifnum) if all characters in the attribute value are digits and there is at least one character, false (or ifnotnum) otherwise.'>")
            .append("<ns prefix=String         name=http://www.vendor.example/formatters/string />")
            .append("<input name='ifnum' desc='The optional value returned if the attribute value is numeric.' default= 'true' />")
            .append("<input name='ifnotnum' desc='The optional value returned if the attribute value is not numeric.' default= 'false' />")
            .append("<output desc='The string true/false or ifnum/ifnotnum as described.'/>")
            .append("</rsb:info>")
            .toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String format(String value, String[] args) throws ServiceException {
        // Arguments are positional, so a single argument overrides only the numeric result: with
        // args {"yes"}, "12" gives "yes" but "x" still gives "false".
        String ifnum = args != null && args.length > 0 ? args[0] : "true";
        String ifnotnum = args != null && args.length > 1 ? args[1] : "false";

        if (PlatformSupport.isNullOrEmpty(value)) return ifnotnum;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, while a
            // sign, point or space fails, so "-5" and "1.5" return ifnotnum.
            if (!Character.isDigit(c)) {
                return ifnotnum;
            }
        }
        return ifnum;
    }
}
