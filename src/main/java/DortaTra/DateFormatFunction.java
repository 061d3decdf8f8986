package DortaTra;

/**
 * DateFormatFunction implements the toutc formatter: it converts the
 * date in an attribute value to UTC and formats it.
 */
public class DateFormatFunction extends AbstractFunction implements Function {

    /**
     * Retrieves the metadata from the script function.
     *
     * @return String - the metadata from the script function.
     */
    public String getDescription() {

        return "<rsb:info "
            + "title='[rss:attr | toutc([outputformat][, inputformat])]' "
            + "desc='Returns the date specified by the attribute value converted to UTC and formatted as specified by the outputformat parameter if one was provided.'>"
            +  "<ns prefix='Date'           "
            +  "name=http://www.rssbus.com/formatters/date />"
            +  "<input name='outputformat' "
            + "desc='The optional format specifier. "
            + "Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), "
            + "F (long date/time pattern), g (general short date/time pattern), "
            + "G (general short date/long time pattern), "
            + "r or R (RFC1123 pattern), s (sortable date/time pattern), "
            + "t (short time pattern), T (long time pattern), and file (Windows file time), "
            + "MM/dd/yy, etc.' "
            + "default=' ' />"
            +  "<output desc='The date converted to UTC and formatted as specified.'/>"
            + "</rsb:info>";
    }

    /**
     * Parses the arguments and dispatches the processing method.
     *
     * @param record the record value of the attribute.
     * @param arguments the arguments of the function.
     * @return String - the output of the function execution.
     */
    @Override
    public String format(String record, String[] arguments)
        throws ServiceException {

        // Any failure, whether in parsing the record or formatting it, is rethrown as a
        // ServiceException that names this function.
        try {

            // Both formats stay null when no arguments are given, and are passed on as null.
            String inputFormat = null;
            String outputFormat = null;

            if (arguments != null) {
                if (arguments.length > 0) {
                    // The first argument is the output format and the second is the input format,
                    // the reverse of the order parseDate takes them in.
                    outputFormat = arguments[0];
                }
                if (arguments.length > 1) {
                    inputFormat = arguments[1];
                }
                // without an output format the input format is used
                if (PlatformSupport.isNullOrEmpty(outputFormat)) {
                    outputFormat = inputFormat;
                }
            }

            DateFormatter date = PlatformSupport.parseDate(
                record, DateFormatter.utc(), inputFormat);
            // The parsed date is converted to UTC before formatting, so the output never keeps the
            // input's offset.
            return date.toUtc().format(outputFormat);

        } catch (Exception e) {
            throw new ServiceException(
                PlatformSupport.functionName(this), ProcessException.messageOf(e));
        }

    }

}
