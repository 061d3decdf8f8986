package DortaTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PlatformSupport {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    public static boolean toBoolean(String value, boolean defaultValue) {
        if (isNullOrEmpty(value)) {
            return defaultValue;
        }
        value = value.trim().toLowerCase();
        return value.equals("true") || value.equals("yes") || value.equals("y") || value.equals("1");
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // whole numbers without a fraction: 3 and not 3.0
    public static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    // the name a script or SQL statement calls the function by
    public static String functionName(Object function) {
        return FunctionTable.getDefault().nameOf(function);
    }

    // a plain JVM: the components use their own HTTP stack, not the platform's
    public static boolean usePlatformHttpClient() {
        return false;
    }

    // the platform's HTTP client (java.net) takes its proxy from the JVM: carry the operation's proxy over
    public static void configure(ActionContext context, String[] inputs) {
        String host = context.getInput(inputs == null ? "proxy_server" : inputs[0]);
        String port = context.getInput(inputs == null ? "proxy_port" : inputs[1]);
        if (!isNullOrEmpty(host)) {
            System.setProperty("http.proxyHost", host);
            System.setProperty("https.proxyHost", host);
            if (!isNullOrEmpty(port)) {
                System.setProperty("http.proxyPort", port);
                System.setProperty("https.proxyPort", port);
            }
        }
    }

    public static String htmlEncode(String value, boolean escapeSpaces) {
        String s = XmlUtil.escapeXml(value);
        return escapeSpaces ? s.replace(" ", "&nbsp;") : s;
    }

    public static String urlEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    // the text of a JSON string: \" \\ \/ \b \f \n \r \t \\uXXXX
    public static String unescape(String value) {
        if (value == null || value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\\' || i + 1 >= value.length()) {
                sb.append(c);
                continue;
            }
            c = value.charAt(++i);
            switch (c) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (i + 4 < value.length()) {
                        sb.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    }
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // SharePoint writes characters of a name as _xHHHH_ (Due_x0020_Date): the name with them decoded
    public static String toOutputName(String name) {
        if (name == null || name.indexOf("_x") < 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            if (name.startsWith("_x", i) && i + 7 <= name.length() && name.charAt(i + 6) == '_') {
                try {
                    sb.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
                    i += 7;
                    continue;
                } catch (NumberFormatException e) {
                }
            }
            sb.append(name.charAt(i++));
        }
        return sb.toString();
    }

    /** Copies the settings of source that destination doesn't have yet; what destination holds stays. */
    public static void mergeSettings(DataItem destination, DataItem source) throws ServiceException {
        for (String name : ((RssItemWrapper) source).getNames()) {
            if (isNullOrEmpty(destination.getAttribute(name))) destination.setAttribute(name, source.getAttribute(name));
        }
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String absolutePath(String path) {
        return new File(path).getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void writeFile(String text, String path) throws ServiceException {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServiceException("rsb:write", "Cannot write the file [" + path + "]: " + e.getMessage(), e);
        }
    }

    // an empty value gives the default date
    public static DateFormatter parseDate(String value, DateFormatter defaultDate, String format) throws ServiceException {
        return isNullOrEmpty(value) ? defaultDate : DateFormatter.parse(value, format);
    }
}
