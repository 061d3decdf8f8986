/*
 * Checks whether the piped value lies in the closed range from args[0] to args[1]. It returns
 * "true" or "false", or the replacement strings given in args[2] and args[3]. All three inputs are
 * compared as doubles.
 */
package DortaTra;

public class RangeFormatter extends AbstractFunction implements Function
{
    public String getDescription() {
        return "<rsb:info title='[rss:attr | isbetween(integer_lowvalue, integer_highvalue[, ifbetween][, ifnotbetween])]' desc='Returns true (or ifbetween) if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value, false (or ifnotbetween) otherwise.'><ns prefix=Math             name=http://www.rssbus.com/formatters/math /><input name='lowvalue' desc='The lower bound of the range to check.' required='true' /><input name='highvalue' desc='The higher bound of the range to check.' required='true' /><input name='ifbetween'    desc='The optional value returned if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value.' default='true'  /><input name='ifnotbetween' desc='The optional value returned if the attribute value is less than the first parameter value or greater than the second parameter value.' default='false' /><output desc='The string true/false or ifbetween/ifnotbetween as described.'/></rsb:info>";
    }

    @Override
    public String format(String value, String[] args) throws ServiceException {
        // Both bounds are required. Optional arguments beyond the fourth are ignored.
        if (!(args.length >= 2)) {
            throw new ServiceException(PlatformSupport.functionName(this), "You must set two parameters.");
        }

        // Each conversion is given 0.0 as its fallback, so the value and both bounds are always
        // compared as numbers.
        double number = PlatformSupport.toDouble(value, 0.0D);
        double low = PlatformSupport.toDouble(args[0], 0.0D);
        double high = PlatformSupport.toDouble(args[1], 0.0D);

        String ifBetween = (args != null) && (args.length > 2) ? args[2] : "true"; //ifbetween
        String ifNotBetween = (args != null) && (args.length > 3) ? args[3] : "false"; //ifnotbetween


        // Both ends are inclusive. With args {"1","5","in","out"}, the value "5" returns "in" and
        // "5.1" returns "out". If low is greater than high, no value can match.
        return (number >= low) && (number <= high) ? ifBetween : ifNotBetween;
    }
}
