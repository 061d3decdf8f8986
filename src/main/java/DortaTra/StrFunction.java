/*
 * Implements STR, which formats a number as text fitting a given total length with up to a given
 * number of decimals. evaluate validates the arguments and reserves one place for a minus sign. It
 * rounds to a whole number when no decimals were asked for or none fit. If the integer part does
 * not fit, it fills the length with asterisks; otherwise it rounds half-up to the decimals that
 * remain.
 */
package DortaTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrFunction extends StringFunction implements Function {
  
	public String describe() {
		return "<rsb:info title='STR ( float_expression [ , integer_length [ , integer_decimal ] ] )' desc='Returns the character data converted from the numeric data. For example, STR(123.45, 6, 1) returns 123.5.'>"+
		"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
		"<input name='float_expression' desc='The float expression.' req='true' />" +
		"<input name='length' desc='The optional total length to return. This includes decimal point, sign, digits, and spaces. The default is 10.'/>" +
		"<input name='decimal' desc='The optional number of places to the right of the decimal point. The decimal must be less than or equal to 16.'/>" +
		"<output desc='The string.'/>" +
    "</rsb:info>";
  }
  
	/**
	 * Returns the character data converted from the numeric data. <br>
	 * For example, STR(123.45, 6, 1) returns 123.5.  
	 */
  @Override
  public String evaluate(String[] args) throws ServiceException {
  	
  	if(args.length < 1) {
  		throw ExceptionFactory.create("STR", "You must set one parameter.");
  	}
  	if(args.length > 3) {
  		throw ExceptionFactory.create("STR", "You can set at most three parameters.");
  	}
  	
  	double d;
  	String s;
  	try {
  		d = Double.parseDouble(args[0]);
  	}catch(Exception e) {
  		throw ExceptionFactory.create("STR", "You must provide a number to convert.");
  	}
  	
  	// Length defaults to 10. An unparseable or negative length is rejected, and a length of 0
  	// makes the result null.
  	int length = 10;
  	if(args.length > 1) {
  		length = -1;
  		try {
	  		length = Integer.parseInt(args[1]);
  		}catch(Exception e) {}
  	  if(length < 0)
  	  	throw ExceptionFactory.create("STR", "You must specify a positive number for the length.");
  	}
  	if(length == 0) return null;
  	
  	// -1 means no decimals were requested; a value above 16 is capped at 16 rather than rejected.
  	int decimal = -1;
  	if(args.length > 2) {
  		try {
  			decimal = Integer.parseInt(args[2]);
  		}catch(Exception e) {}
  		if(decimal < 0)
  			throw ExceptionFactory.create("STR", "You must provide a positive number for the decimal parameter.");
  		if(decimal > 16)
  			decimal = 16;
  	}
  	// The sign takes one place of the length, and the rest of the method works on the absolute
  	// value.
  	String sign = "";
  	if(d < 0) {
  		sign = "-";
  		d = Math.abs(d);
  		length--;
  	}
  	
  	// With no decimals, or at most one free place after the integer part (too few for a point plus
  	// a digit), the value is rounded instead of floored. For example, 2.5 with no decimals becomes
  	// 3.
  	long i = toLongValue(Math.floor(d));
  	if(decimal <= 0 || length - toText(i).length() <= 1) // no decimals shown: rounded to a whole number
  		i = Math.round(d);
	 
  	s = "";
  	// Overflow gives a run of asterisks as long as the requested length, including the sign's
  	// place: STR(12345, 3) returns "***".
  	if(toText(i).length() > length) {
  		length += sign.length(); // the mask fills the whole length
  		while(length-- > 0) {
  			s += "*";
  		}
  		
  		return s;
  	}
  	
  	s = toText(i);
  	int remain = length - s.length();
  	
  	if(decimal <= 0)
  		return sign + s;
  	if(remain <= 1)
  		return sign + s;
  	
  	// One remaining place is kept for the decimal point. Trace STR(123.45, 6, 1): the integer part
  	// 123 leaves 3 places, minus 1 gives 2, and min(2, 1) gives 1 decimal. Half-up rounding then
  	// yields "123.5".
  	remain--;
  	return sign + roundTo(Math.min(remain, decimal), d);
  }
  
  private static long toLongValue(double value) {
  	// longValue truncates toward zero; the argument here is already floored and non-negative.
  	return new Double(value).longValue();
  }
  
  private static String toText(long value) {
  	return "" + value;
  }
  
  private static String roundTo(int places, double d){
    // BigDecimal.valueOf works from the double's shortest decimal text, so 123.45 is rounded from
    // exactly 123.45. toPlainString avoids exponent notation.
    return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).toPlainString();
  }

}
