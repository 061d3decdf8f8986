/*
 * Implements a DATEDIFF script function: it takes a date part name plus a start and an end
 * datetime string, parses both dates with DateFormatter, maps the lowercased part name to a code
 * through a static alias table, and returns enddate.difference(startdate, unit) as a decimal
 * string. Only the day, hour, minute, second and millisecond parts produce a result; every other
 * known part, and any unknown part, raises an exception.
 */
package DortaTra;

import java.util.Hashtable;

public class DateDiff extends StringFunction implements Function {
	private static final int YEAR = 0;
	private static final int QUARTER = 1;
	private static final int MONTH = 2;
	private static final int DAY_OF_YEAR = 3;
	private static final int DAY = 4;
	private static final int WEEK = 5;
	private static final int WEEKDAY = 6;
	private static final int HOUR = 7;
	private static final int MINUTE = 8;
	private static final int SECOND = 9;
	private static final int MILLISECOND = 10;
	private static final int MICROSECOND = 11;
	private static final int NANOSECOND = 12;

	/**
	 * Maps each accepted part name or abbreviation, in lower case, to one of the codes above.
	 * Several aliases share a code, and single letters map as listed, so "m" is month, "n" is
	 * minute and "y" is day of year. The int codes are autoboxed to Integer, which evaluate casts
	 * back.
	 */
	private static Hashtable datePartCodes = new Hashtable();

	static {
		datePartCodes.put("year", YEAR);
		datePartCodes.put("yy", YEAR);
		datePartCodes.put("yyyy", YEAR);
		datePartCodes.put("quarter", QUARTER);
		datePartCodes.put("qq", QUARTER);
		datePartCodes.put("q", QUARTER);
		datePartCodes.put("month", MONTH);
		datePartCodes.put("mm", MONTH);
		datePartCodes.put("m", MONTH);
		datePartCodes.put("dayofyear", DAY_OF_YEAR);
		datePartCodes.put("dy", DAY_OF_YEAR);
		datePartCodes.put("y", DAY_OF_YEAR);
		datePartCodes.put("day", DAY);
		datePartCodes.put("dd", DAY);
		datePartCodes.put("d", DAY);
		datePartCodes.put("week", WEEK);
		datePartCodes.put("wk", WEEK);
		datePartCodes.put("ww", WEEK);
		datePartCodes.put("weekday", WEEKDAY);
		datePartCodes.put("dw", WEEKDAY);
		datePartCodes.put("hour", HOUR);
		datePartCodes.put("hh", HOUR);
		datePartCodes.put("minute", MINUTE);
		datePartCodes.put("mi", MINUTE);
		datePartCodes.put("n", MINUTE);
		datePartCodes.put("second", SECOND);
		datePartCodes.put("ss", SECOND);
		datePartCodes.put("s", SECOND);
		datePartCodes.put("millisecond", MILLISECOND);
		datePartCodes.put("ms", MILLISECOND);
		datePartCodes.put("microsecond", MICROSECOND);
		datePartCodes.put("mcs", MICROSECOND);
		datePartCodes.put("nanosecond", NANOSECOND);
		datePartCodes.put("ns", NANOSECOND);
	}

	public String getInfo() {
		return "<rsb:info title='DATEDIFF ( datepart , startdate , enddate )' desc='Returns the difference (a signed integer) of the specified time interval between the specified start date and end date.'><ns prefix=SqlDate " + "        name=http://www.vendor.example/formatters/string /><input name='datepart' desc='The part of the date that is the time interval of the difference between the start date and end date. The valid values and abbreviations are day (dd, d), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/><input name='startdate' desc='The datetime expression of the start date.' req=true/><input name='enddate' desc='The datetime expression of the end date.' req=true/><output desc='The difference (integer).' xs:type='int'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ServiceException {
		// The argument count is checked before any parsing, so a call with two or four arguments
		// fails here whatever their values.
		if (args.length != 3) {
			throw ExceptionFactory.create(PlatformSupport.functionName(this), "You must set three parameters.", new Object[0]);
		}

		// Both dates are parsed before the part name is examined, so an unparsable date is
		// reported even when the part name is also invalid. The caught exception is replaced by
		// one that quotes the offending input.
		DateFormatter startdate = null;
		try {
			startdate = DateFormatter.parse(args[1]);
		} catch (Exception ex) {
			throw ExceptionFactory.create(PlatformSupport.functionName(this), "The value is not a valid datetime. Provided [{0}].",
					new Object[] { args[1] });
		}

		DateFormatter enddate = null;
		try {
			enddate = DateFormatter.parse(args[2]);
		} catch (Exception ex) {
			throw ExceptionFactory.create(PlatformSupport.functionName(this), "The value is not a valid datetime. Provided [{0}].",
					new Object[] { args[2] });
		}

		// Lowercasing makes the lookup case-insensitive, so "HH" becomes "hh" and maps to HOUR. A
		// null part becomes the empty string, which has no entry and falls to the default error.
		String datepart = args[0] == null ? "" : args[0].toLowerCase();

		// -1 matches none of the codes, so a name missing from the table reaches the default
		// branch.
		int code = -1;
		if (datePartCodes.containsKey(datepart)) {
			code = ((Integer) datePartCodes.get(datepart)).intValue();
		}

		switch (code) {
		case YEAR:
			throw ExceptionFactory.create("datediff", "Year is not yet supported.", new Object[0]);
		case QUARTER:
			throw ExceptionFactory.create("datediff", "Quarter is not yet supported.", new Object[0]);
		case MONTH:
			throw ExceptionFactory.create("datediff", "Month is not yet supported.", new Object[0]);
		case DAY_OF_YEAR:
			throw ExceptionFactory.create("datediff", "Dayofyear is not yet supported.", new Object[0]);
		case DAY:
			// Supported parts pass a unit index to DateFormatter.difference: 0 for day, 1 for
			// hour, 2 for minute, 3 for second and 4 for millisecond. The end date is the receiver
			// and the start date the argument. For example, datepart "mi" gives code MINUTE and
			// returns enddate.difference(startdate, 2) as text.
			return "" + enddate.difference(startdate, 0);
		case WEEK:
			throw ExceptionFactory.create("datediff", "Week is not yet supported.", new Object[0]);
		case WEEKDAY:
			throw ExceptionFactory.create("datediff", "Weekday is not yet supported.", new Object[0]);
		case HOUR:
			return "" + enddate.difference(startdate, 1);
		case MINUTE:
			return "" + enddate.difference(startdate, 2);
		case SECOND:
			return "" + enddate.difference(startdate, 3);
		case MILLISECOND:
			return "" + enddate.difference(startdate, 4);
		case MICROSECOND:
			throw ExceptionFactory.create("datediff", "Microsecond is not yet supported.", new Object[0]);
		case NANOSECOND:
			throw ExceptionFactory.create("datediff", "Nanosecond is not yet supported.", new Object[0]);
		default:
			// Reached for any name absent from the table; the message echoes the lowercased part
			// name.
			throw ExceptionFactory.create("DataException", "Invalid date part string [{0}].", new Object[] { datepart });
		}
	}

}
