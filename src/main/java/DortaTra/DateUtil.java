package DortaTra;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for date parsing and formatting.
 * 
 * 
 */
class DateUtil {
	/**
	 * Date parse formats, tried in this order.
	 */
	public final static String[] PARSE_FORMATS = { "EEE, d MMM yy HH:mm:ss z", "EEE, d MMM yyyy HH:mm:ss z",
			"d MMM yy HH:mm:ss z", "d MMM yyyy HH:mm:ss z", "M/d/yyyy hh:mm:ss a", "M/d/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss",
			"EEEE, MMMM dd, yyyy h:mm:ss a", "yyyy'-'MM'-'dd'T'HH':'mm':'ss", "yyyy'-'MM'-'dd HH':'mm':'ss'Z'",
			"EEEE, MMMM dd, yyyy h:mm:ss a", "EEEE, MMMM dd yyyy h:mm a",
			"yyMMddHHmmssZ", "yyyyMMddHHmmssZ", "yyyyMMddHHmmss'Z'", "yyMMddHHmmss'Z'", "yyMMddHHmmsszzzz",
			"yyyyMMddHHmmsszzzz", "yyyyMMddHHmmssSSSS", "dd-MMM-yyyy HH:mm:ss" };

	/** Locale used for parsing and formatting */
	private static Locale LOCALE = Locale.US;

	/**
	 * Date and time.
	 */
	private Calendar calendar = null;

	/**
	 * Parse a string date with a given format.
	 * 
	 * @param format
	 *            a valid date format
	 * @param text
	 *            the date in String format
	 * @return Date parsed date, or null if it cannot be parsed
	 */
	static Date parseWithFormat(String format, String text) {
		try {
			// A new SimpleDateFormat is made per call because instances are not thread-safe. The
			// US locale keeps month and day names in English whatever the default locale is.
			return new SimpleDateFormat(format, LOCALE).parse(text);
		} catch (Exception e) {
			// null means this format did not match, and parseAny moves on to the next.
			return null;
		}
	}

	/**
	 * Parse a date string trying all known formats.
	 * 
	 * @param text
	 *            the date in String format
	 * @return Date parsed date
	 */
	static Date parse(String text) {
		return parseAny(text, true);
	}

	/**
	 * Parse a date string trying all known formats.
	 * 
	 * @param text
	 *            the date in String format
	 * @return Date parsed date
	 */
	static Date parseAny(String text, boolean errorMatch) {
		// When no format matches, this throws ProcessException 202 rather than returning null.
		try {
			Date parsed;
			// The first match wins, so order matters. SimpleDateFormat.parse may stop before the
			// end of the text, so an earlier, shorter format can claim text meant for a later one.
			for (int i = 0; i < PARSE_FORMATS.length; i++) {
				if ((parsed = parseWithFormat(PARSE_FORMATS[i], text)) != null) {
					return parsed;
				}
			}
		} catch (Exception ex) {
			// Fall through to the error condition.
		}

		// Return the error
		throw new ProcessException(202, "Date string is in an unknown format.");
	}

	/**
	 * Format a date to a given output format
	 * 
	 * @param date
	 *            the output date to format
	 * @param format
	 *            the format of the output string
	 * @return String the date in an output format
	 */
	static String formatDate(Date date, String format) {
		try {
			return new SimpleDateFormat(format, LOCALE).format(date);
		} catch (Exception e) {
			// An invalid pattern is reported as ProcessException 202.
			throw new ProcessException(202, "Could not understand date format string.");
		}
	}

	/**
	 * Construct a new date with the current time as its value.
	 */
	public DateUtil() {
		this(new Date());
	}

	/**
	 * Construct a new date with the given value.
	 * 
	 * @param date
	 *            a date value
	 */
	public DateUtil(Date date) {
		// Create and set a calendar object
		this.calendar = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone and locale.
		this.calendar.setTime(date);
	}

	/**
	 * Format datetime.
	 * 
	 * @return the date formatted as MM/dd/yyyy HH:mm:ss
	 */
	@Override
	public String toString() {
		return format("MM/dd/yyyy HH:mm:ss");
	}

	/**
	 * Format this date with the given format.
	 * 
	 * @param format
	 *            a date string format
	 * @return String the formatted date
	 */
	public String format(String format) {
		return formatDate(getTime(), format);
	}

	/**
	 * Gets time.
	 * 
	 * @return Date the time of this date
	 */
	public Date getTime() {
		return calendar.getTime();
	}
}
