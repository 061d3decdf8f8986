package DortaTra;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A utility class for common functionality used by the provider.
 */
public class TypeUtils {

	private static final String VENDOR_DIR = "ExampleSoft";
	
	/**
	 * null or empty gives false. Input is trimmed and case-insensitive, and only 1, y, yes or true
	 * are true: " YES " is true, "on" is false.
	 */
	public static boolean isTrue(String val) {
		if(val == null || val.length() <= 0) {
			return false;
		}
		val = val.trim().toLowerCase();
	
		if(val.equals("1") || val.equals("y") || val.equals("yes") || val.equals("true")) {
			return true;
		} else if(val.equals("0") || val.equals("n") || val.equals("no") || val.equals("false")) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Parses a string containing of a list of attribute=value pairs
	 */
	public static Hashtable parseNameValuePairs(String pairsString) throws Exception {

		Hashtable properties = new Hashtable();
		NameValueTokenizer tokenizer = new NameValueTokenizer(pairsString);
		NameValuePair nvp = null;
		while ((nvp = tokenizer.next()) != null) {
			// The first occurrence of a name wins. A null value is stored as "" because Hashtable
			// rejects null values.
			if (!properties.containsKey(nvp.name)) {
				properties.put(nvp.name, nvp.value == null ? "" : nvp.value);
			} 
		}
		return properties;
	}
	
	/**
	 * Encase in quotes if needed
	 */
	public static String quoteIfNeeded(String data) {
		if (data == null || data.length() <= 0) {
			return data;
		}
		// Quoting happens only when '=' or ';' is present, and inner quotes are doubled: a=b"c
		// becomes "a=b""c". null or empty is returned as is.
		boolean containsSeparator = 
						data.indexOf('=') > -1 ||  
						data.indexOf(';') > -1;
		if (containsSeparator) {			
			StringBuilder sb = new StringBuilder();
			sb.append('"');
			sb.append(data.replaceAll("\"", "\"\""));
			sb.append('"');
			return sb.toString();
		}
		return data;
	}
	
	/**
	 * Find the value node for the named field (case-insensitive)
	 */
	static SqlValue findValueByName(ValueNode tree, String name) {
		if(null == tree) {
			return null;
		}
		Vector deque = new Vector();  // Traverse the value tree in a breadth-first manner
		deque.add(tree);
		while(deque.size() > 0) {
			ValueNode node = (ValueNode)deque.remove(0);
			if(node instanceof FilterCondition) {
				FilterCondition valueNode = (FilterCondition)node;
				if(PlatformSupport.equalsIgnoreCase(valueNode.column.name, name)) {
					return valueNode.operand;
				}
			}
			else {
				// Any node that is not a FilterCondition is cast to LogicalExpression, so another
				// node type throws ClassCastException. The shallowest match wins.
				LogicalExpression branchNode = (LogicalExpression)node;
				deque.add(branchNode.left);
				deque.add(branchNode.right);
			}
		}
		return null;
	}
	
	/**
	 * Find a node by its name (case-insensitive)
	 */
	static QueryParameter findByName(List<QueryParameter> list, String item) {
		for(int i = 0; i < list.size(); ++i) {
			QueryParameter el = list.get(i);
			// A leading "@" is stripped only from the searched name, so "@id" matches parameter
			// "ID".
			if(PlatformSupport.equalsIgnoreCase(item.startsWith("@") ? item.substring(1) : item, el.name)) {
				return el;
			}
		}
		return null;
	}
	
	/**
	 * See if a particular string appears in a collection of strings (case-insensitive)
	 */
	public static boolean containsValue(String match, List<String> list) {
		if((match == null) || (list == null)) {
			return false;
		}
		for(String value : list) {
			if(PlatformSupport.equalsIgnoreCase(value, match)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compute a simple checksum
	 */
	public static String checksum(String data) {
		long cs = 0;
		for(int i = 0; i < data.length(); ++i) {
			// 31-multiplier hash masked to 32 unsigned bits, so the result is never negative. "ab"
			// gives 97*31+98 = 3105.
			cs = (cs * 31 + data.charAt(i)) & 0xffffffffL;
		}
		return cs + "";
	}
	
	/**
	 * Form a descriptive identifier for an expression
	 */
	public static String buildExpressionName(Expression expr) {
		StringBuffer sb = new StringBuffer();
		appendName(expr, sb);
		String str = sb.toString();
		// Names over 15 characters become "rsbexpr" plus the checksum of the full name.
		if (str.length() > 15) {
			return "rsbexpr" + checksum(str);
		}
		return str; 
	}
	private static void appendName(Expression expr, StringBuffer sb) {
		if (sb.length() > 0) {
			sb.append("_");
		}
		sb.append(expr.text);
		for(Token token : expr.getTokens()) {
			if (token instanceof Expression) {
				appendName((Expression)token, sb);
				continue;
			}
			// "*" tokens are left out of the name; nested expressions are joined with "_".
			if("*".equals(token.text)) { continue; }
			sb.append("_" + escapeName(token.text));
		}
	}
	
	private static String escapeName(String field) {
		return StringHelper.toSimpleName(field);
	}
	
	/**
	 * Check if a given object represents a numeric type
	 */
	public static boolean isNumber(Object o) {
		return (o instanceof Number);
	}
	
	/**
	 * Get a property from the supplied properties which has a name which matches, ignoring case
	 */
	public static String getPropertyIgnoreCase(ConnectionProperties props, String name) {
		// Linear scan. If keys differ only by case, the one returned depends on Hashtable
		// enumeration order.
		Enumeration keys = props.values.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if(key.equalsIgnoreCase(name)) {
				return props.values.get(key);
			}
		}
		return null;
	}
	
	/**
	 * Utility method to parse a string and return with int value, or return an exception to the query.
	 */
	public static int parseInt(String strInt) throws ServiceException {
		try {
			// null, blanks or out-of-range text all end as ServiceException, with the text in the
			// message.
			return Integer.parseInt(strInt);
		}
		catch(Exception ex) {
			throw new ServiceException("rsb:parseint", "Not a valid integer [" + strInt + "].");
		}
	}

	/**
	 * Return the location that the provider should place the user data files in on the current machine.
	 * @return OS dependent user data folder location.
	 */
	public static String getDataDirectory() {
		String OS = System.getProperty("os.name");
		String location = "";
		// Any os.name containing "WIN" in any case counts as Windows; every other system gets the
		// Library/Application Support layout.
		if (OS != null && OS.toUpperCase().contains("WIN")) {
			String roaming = System.getenv("AppData");
			location = CoreUtil.combinePath(roaming, VENDOR_DIR + "\\" + "SharePoint Data Provider");
		} else {
            String sLocation = System.getProperty("user.home") + "/Library/Application Support";
            location = CoreUtil.combinePath(sLocation, VENDOR_DIR + "/" + "SharePoint Data Provider");
        }

		return location;
	}

	/**
	 * Return the user's data roaming directory.
	 *
	 * @return OS dependent user data folder location.
	 */
	public static String getAppDataRoot() {
		String location;
		String OS = System.getProperty("os.name");
		if (OS != null && OS.toUpperCase().contains("WIN")) {
			location = System.getenv("AppData");
		} else {
			location = System.getProperty("user.home") + "/Library/Application Support";
		}
		return location;
	}
	
	/**
	 * Convert a value from RSB's string value into the corresponding java object, based upon the type name.
	 */
	static Object convertValue(String value, String typeName, String outputFormat) {
		final Type type = getJavaType(typeName);
		return convertValue(value, type, outputFormat);
	}
	
	/**
	 * Convert a value from RSB's string value based upon the type; the string value is returned unchanged.
	 */
	static Object convertValue(String value, Type type, String outputFormat) {
		if(value == null) {
			return null;
		}
		return value;
	}
	
	/**
	 * Return a SQL type name (for printing) for the supplied Java class.
	 */
	public static String getSqlTypeName(Class cls) {
		if(cls == null) {
			return null;
		}
		// Only primitive classes are matched: Integer, BigDecimal and other boxed types fall
		// through to "string", while byte and short report "int".
		if(cls.equals(int.class))	{ return "int"; }
		else if(cls.equals(byte.class)) {return "int"; }
		else if(cls.equals(long.class)) {return "long"; }
		else if(cls.equals(float.class)) {return "float"; }
		else if(cls.equals(double.class)) {return "double"; }
		else if(cls.equals(java.sql.Date.class)) {return "datetime"; }
		else if(cls.equals(java.sql.Time.class)) {return "datetime"; }
		else if(cls.equals(java.sql.Timestamp.class)) {return "datetime"; }
		else if(cls.equals(short.class)) {return "int"; }
		else if(cls.equals(boolean.class)) {return "boolean"; }
		return "string";
	}
	
	/**
	 * Returns a Java Class object for a given type name
	 */
	public static Class getJavaType(String typeName) {
		if(PlatformSupport.isNullOrEmpty(typeName)) {
			return String.class;
		}
		final String typeJava = typeName.toLowerCase();
		// Case-insensitive, with "xs:" variants accepted; null, empty or unknown names give
		// String.
		if (typeJava.equals("int") || typeJava.equals("xs:int") ||
				typeJava.equals("integer") || typeJava.equals("xs:integer") ||
				typeJava.equals("int32")) {
			return int.class;
		}
		else if (typeJava.equals("decimal") || typeJava.equals("xs:decimal")) {
			return BigDecimal.class;
		}
		else if (typeJava.equals("time") || typeJava.equals("xs:time")) {
			return Time.class;
		}
		else if (typeJava.equals("long") || typeJava.equals("xs:long")) {
			return long.class;
		}
		else if (typeJava.equals("boolean") || typeJava.equals("xs:boolean") ||
				typeJava.equals("bool") || typeJava.equals("xs:bool")) {
			return boolean.class;
		}
		else if(typeJava.equals("datetime") || typeJava.equals("xs:datetime") || 
				typeJava.equals("date") || typeJava.equals("xs:date")) {
			// Both date and datetime map to java.sql.Date.
			return Date.class;
		}
		else if (typeJava.equals("double") || typeJava.equals("xs:double")) {
			return double.class;
		} 
		else if (typeJava.equals("object")) {
			return Object.class;
		}
		else {
			return String.class;
		}
	}

	/**
	 * Dump the current stack trace
	 */
	public static void dumpStackTrace() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		String stack = "";
		for(StackTraceElement e : st) {
			stack += e.getClassName() + " " + e.getMethodName() + "\n";
		}
		try {
			// Fixed file path; write failures are ignored, and each frame is written as "class
			// method" on its own line.
			PlatformSupport.writeFile(stack, "C:\\jdbcdump.txt");
		} catch (ServiceException e) {}
	}
	public static void dumpToFile(String s) {
		try {
			PlatformSupport.writeFile(s, "C:\\jdbcdump.txt");
		} catch (ServiceException e) {}
	}
}
