package DortaTra;

import java.sql.SQLException;

/**
 * The licence check of the driver: a statement is made only for a valid runtime key (RTK).
 * The files hold no key format, so no key validates: the check refuses every key, and none is made.
 */
public class RuntimeKeyChecks {

	/**
	 * @param status out: status[0] is 1 when no key is set, 2 when the key is not valid
	 */
	public static void checkRuntimeKey(int product, Class<?> caller, String runtimeKey, int[] status) throws SQLException {
		if (runtimeKey == null || runtimeKey.trim().length() == 0) {
			status[0] = 1;
			throw new SQLException("No runtime key (RTK) is set: " + caller.getName() + " is not licensed for product " + product + ".", "08004");
		}
		status[0] = 2;
		throw new SQLException("The runtime key (RTK) is not valid for product " + product + ".", "08004");
	}
}
