/*
 * Computes a four-character Soundex code. The first letter is kept as is, and later letters add
 * digits 1–6. Letters without a digit add nothing, and the result is padded with zeros.
 */
package DortaTra;

public class SoundexFunction
	extends StringFunction implements Function
{
	public String getDescription()
	{
		return
			"<rsb:info title='SOUNDEX(character_expression)' "+

				   "desc='Returns the four-character Soundex code, "+
					 "based on how the string sounds when spoken.'>" +

				"<ns prefix=SqlString         "+
        "name=http://www.rssbus.com/formatters/string />"+

				"<input name='character_expression' "+
					 "desc='The alphanumeric expression of character data.' "+
					 "req=true />"+

				"<output desc='The four-character Soundex code.'/>" +

			"</rsb:info>";
	}

	@Override
	public String evaluate(String characterExpression[])
		throws ServiceException
	{	if (characterExpression.length != 1)
			throw ExceptionFactory.create(PlatformSupport.functionName(this),
				"You must set one parameter.", new Object[0]);
		// Null or empty input yields "0000".
		if (characterExpression[0] == null || characterExpression[0].length() == 0)
			return "0000";
		characterExpression[0] =
			characterExpression[0].toUpperCase();
		String result = "" +
			characterExpression[0].charAt(0);
		int i;
		// Stops once four characters are built, even with input left.
		for(i = 1; i < characterExpression[0].length() && result.length() < 4; i++)
			switch (sameCode(characterExpression[0], i) ? ' ' : characterExpression[0].charAt(i))
				{	case 'B':
					case 'F':
					case 'P':
					case 'V': result += '1'; break;
					
					case 'C':
					case 'G':
					case 'J':
					case 'K':
					case 'Q':
					case 'S':
					case 'X':
					case 'Z': result += '2'; break;
					
					case 'D':
					case 'T': result += '3'; break;
					
					case 'L': result += '4'; break;
					
					case 'M':
					case 'N': result += '5'; break;
					
					case 'R': result += '6'; break;
				}
		for(; result.length() < 4; result += '0')
			;
		return result;
	}

	// A letter coded like the letter before it (an H or W between them does not count, a vowel does) adds no digit.
	private static boolean sameCode(String s, int i)
	{	int j = i - 1;
		while (j > 0 && (s.charAt(j) == 'H' || s.charAt(j) == 'W'))
			j--;
		// Example "PFISTER": F codes like P and is skipped; S adds 2, T adds 3 and R adds 6,
		// giving P236.
		return code(s.charAt(i)) != '0' && code(s.charAt(i)) == code(s.charAt(j));
	}

	/**
	 * Index is the letter's offset from 'A'; anything outside A–Z gives '0'.
	 */
	private static char code(char c)
	{	return c >= 'A' && c <= 'Z' ? "01230120022455012623010202".charAt(c - 'A') : '0';
	}
}
