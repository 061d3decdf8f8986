package DortaTra;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time, read and written in the formats of the scripts: Java patterns, the .NET letters
 * d D f F g G r R s t T u, and "file" (Windows file time).
 */
public class DateFormatter {
    private static final long FILETIME_OFFSET = 11644473600000L;   // 1601-01-01 to 1970-01-01, ms
    private static final long TICKS_OFFSET = 62135596800000L;      // 0001-01-01 to 1970-01-01, ms
    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "M/d/yyyy h:mm:ss a", "M/d/yyyy H:mm:ss", "M/d/yyyy h:mm a", "M/d/yyyy H:mm", "M/d/yyyy",
        "EEE, dd MMM yyyy HH:mm:ss zzz", "dd MMM yyyy HH:mm:ss zzz", "yyyyMMdd'T'HHmmss", "yyyyMMdd"
    };

    private long time;
    private boolean utc;

    public DateFormatter() {
        this(System.currentTimeMillis(), false);
    }

    DateFormatter(long time, boolean utc) {
        this.time = time;
        this.utc = utc;
    }

    public static DateFormatter now() {
        return new DateFormatter();
    }

    public static DateFormatter utc() {
        return new DateFormatter(System.currentTimeMillis(), true);
    }

    public static DateFormatter parse(String value) throws ServiceException {
        return parse(value, null);
    }

    // without a format the value's format is detected
    public static DateFormatter parse(String value, String format) throws ServiceException {
        String s = value == null ? "" : value.trim();
        boolean utc = s.endsWith("Z") || s.endsWith("GMT") || s.endsWith("UTC");
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+00:00";
        }
        if (format != null && format.length() > 0) {
            if (format.equals("file")) {
                return fromFileTime(s);
            }
            Date d = parseAs(s, toPattern(format), utc);
            if (d != null) {
                return new DateFormatter(d.getTime(), utc);
            }
        } else {
            if (s.length() > 14 && s.matches("[0-9]+")) {
                return fromFileTime(s);
            }
            for (int i = 0; i < PATTERNS.length; i++) {
                Date d = parseAs(s, PATTERNS[i], utc);
                if (d != null) {
                    return new DateFormatter(d.getTime(), utc);
                }
            }
        }
        throw new ServiceException("rsb:date", "The value is not a valid datetime: [" + value + "].");
    }

    private static DateFormatter fromFileTime(String s) throws ServiceException {
        try {
            return new DateFormatter(Long.parseLong(s) / 10000 - FILETIME_OFFSET, true);
        } catch (NumberFormatException e) {
            throw new ServiceException("rsb:date", "The value is not a valid file time: [" + s + "].");
        }
    }

    private static Date parseAs(String s, String pattern, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        if (utc) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s, pos);
        return d != null && pos.getIndex() == s.length() ? d : null;
    }

    // .NET standard letters, and the .NET custom letters the scripts use (fff, tt, zzz), as Java patterns
    private static String toPattern(String format) {
        if (format.length() == 1) {
            switch (format.charAt(0)) {
                case 'd': return "M/d/yyyy";
                case 'D': return "EEEE, MMMM d, yyyy";
                case 'f': return "EEEE, MMMM d, yyyy h:mm a";
                case 'F': return "EEEE, MMMM d, yyyy h:mm:ss a";
                case 'g': return "M/d/yyyy h:mm a";
                case 'G': return "M/d/yyyy h:mm:ss a";
                case 'r': case 'R': return "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
                case 's': return "yyyy-MM-dd'T'HH:mm:ss";
                case 't': return "h:mm a";
                case 'T': return "h:mm:ss a";
                case 'u': return "yyyy-MM-dd HH:mm:ss'Z'";
            }
        }
        return format.replace("fff", "SSS").replace("tt", "a").replace("zzzz", "XXX").replace("zzz", "XXX");
    }

    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public DateFormatter toUtc() {
        return new DateFormatter(time, true);
    }

    // no format: the sortable ISO form
    public String format(String format) {
        if (format == null || format.length() == 0) {
            format = "yyyy-MM-dd'T'HH:mm:ss";
        }
        if (format.equals("file")) {
            return String.valueOf((time + FILETIME_OFFSET) * 10000);
        }
        String pattern = toPattern(format);
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (utc || pattern.endsWith("'GMT'") || pattern.endsWith("'Z'")) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return f.format(new Date(time));
    }

    // .NET ticks: 100 ns since 0001-01-01
    public long getTime() {
        return time;
    }

    public long getTicks() {
        return (time + TICKS_OFFSET) * 10000;
    }

    public int getMonth() {
        Calendar c = Calendar.getInstance(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH) + 1;
    }

    // this less the other date, in whole days (0), hours (1), minutes (2), seconds (3) or milliseconds (4)
    public long difference(DateFormatter other, int unit) {
        long ms = time - other.time;
        switch (unit) {
            case 0: return ms / 86400000L;
            case 1: return ms / 3600000L;
            case 2: return ms / 60000L;
            case 3: return ms / 1000L;
            default: return ms;
        }
    }
}
