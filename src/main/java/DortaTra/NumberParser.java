package DortaTra;

public class NumberParser {

    // a whole number; an empty or unreadable value is 0
    public static long parse(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (Exception e2) {
                return 0;
            }
        }
    }
}
