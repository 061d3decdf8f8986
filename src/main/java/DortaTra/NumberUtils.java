package DortaTra;

import java.util.Random;

/**
 * Common utilities for dealing with numbers.
 */
public class NumberUtils {

	/**
	 * Safely tries to parse a double value.
	 */
	public static boolean tryParseDouble(String input, double[] result) {
		
		boolean succeeded = false;
		
		try {
			result[0] = Double.parseDouble(input);
			succeeded = true;
		} catch (Exception ex) {}
		
		return succeeded;
	}
	
	/**
	 * Safely tries to parse an int value.
	 */
	public static boolean tryParseInt(String input, int[] result) {
		
		boolean succeeded = false;
		
		try {
			result[0] = Integer.parseInt(input);
			succeeded = true;
		} catch (Exception ex) {}
		
		return succeeded;
	}
	
	/**
	 * Safely tries to parse a float value.
	 */
	public static boolean tryParseFloat(String input, float[] result) {
		
		boolean succeeded = false;
		
		try {
			result[0] = Float.parseFloat(input);
			succeeded = true;
		} catch (Exception ex) {}
		
		return succeeded;
	}
	
	/**
	 * One generator for randomValue, so that calls in the same millisecond differ.
	 */
	private static Random random = new Random();

	/**
	 * Returns a random double betwen 0 and 1.
	 */
	public static double randomValue() {
		return random.nextDouble();
	}

	/**
	 * Generates a random double between 0 and 1.
	 */
	public static double randomFromSeed(long seed) {
		return new Random(seed).nextDouble();
	}

	/**
	 * Rounds the given value to the specified number of decimals.
	 */
	public static double roundTo(int decimals, double value) {

		if (decimals == 0) {
			return round(value);
		}

		if (decimals > 0) {
			double multiplier = Math.pow(10, decimals);
			return round(value * multiplier) / multiplier;
		}

		//divide by the decimals to the left of the decimal points.
		double divisor = Math.pow(10, Math.abs(decimals));
		return round(value / divisor) * divisor;
	}

	/**
	 * Rounds the given value to the nearest whole number. Halves
	 * are rounded away from zero.
	 */
	public static double round(double value) {
		int sign = (value < 0) ? -1 : 1;
		return sign * Math.floor(Math.abs(value) + 0.5);
	}

	/**
	 * Returns the smallest double greater or equal to the 
	 * given value and that is identical to one of the integers. 
	 * See Math#ceil
	 * @param value The value
	 * @return The ceiling value
	 */
	public static double ceil(double value) {
		return Math.ceil(value);
	}
	
	/**
	 * Returns a value that rounds down to the number of decimal places given.
	 * @param decimals The number of decimals
	 * @param value The input
	 * @return The result
	 */
	public static double floorTo(int decimals, double value) {

		if (decimals == 0) {
			return Math.floor(value);
		}

		if (decimals > 0) {
			double multiplier = Math.pow(10, decimals);
			return Math.floor(value * multiplier) / multiplier;
		}

		//divide by the decimals to the left of the decimal points.
		double divisor = Math.pow(10, Math.abs(decimals));
		return Math.floor(value / divisor) * divisor;
	}
	
	/**
	 * Converts radians to degrees.
	 * @param radians The radians
	 * @return The degrees
	 */
	public static double radiansToDegrees(double radians) {
		//one radian is 180/PI degrees.
		return (180 / Math.PI) * radians;
	}

	/**
	 * Converts degrees to radians.
	 * @param degrees The degrees
	 * @return The radians
	 */
	public static double degreesToRadians(double degrees) {
		//one degree is PI/180 radians
		return (Math.PI / 180) * degrees;
	}
	
	/**
	 * Throws a standard error for invalid float.
	 */
	public static void throwCastFloatError(String argument, String value) throws ServiceException {
		throw ExceptionFactory.create(argument, 
				"Unable to cast [{0}] to a float.", 
				new Object[] {
					value
		});
	}
	
	/**
	 * Throws a standard error for invalid integer.
	 */
	public static void throwCastIntError(String argument, String value) throws ServiceException {
		throw ExceptionFactory.create(argument, 
				"Unable to cast [{0}] to an integer.", 
				new Object[] {
					value
		});
	}
	
	/**
	 * Throws a standard error for invalid number.
	 */
	public static void throwCastNumberError(String argument, String value) throws ServiceException {
		throw ExceptionFactory.create(argument, 
				"Unable to cast [{0}] to number.", 
				new Object[] {
					value
		});
	}
	
	/**
	 * Throws a standard error for invalid positive numbers.
	 */
	public static void throwPositiveError(String argument, String value) throws ServiceException {
		throw ExceptionFactory.create(argument, 
				"This argument requires a positive number. Provided: [{0}].", 
				new Object[] {
					value
		});
	}
	
	/**
	 * Casts a double to a long.
	 */
	public static long toLong(double d) {
		return new Double(d).longValue();
	}
}
