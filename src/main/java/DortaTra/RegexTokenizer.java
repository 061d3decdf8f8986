package DortaTra;

import java.util.regex.Matcher;

/**
 * Aids in parsing tokens from a string using regular expressions.
 */
class RegexTokenizer {

	private Matcher matcher			= null;
	private int 	start			= 0;
	private int	end					= 0;
	private int	previousEnd			= 0;
	private boolean	matched			= false;
	private String 	input			= "";
	
	/**
	 * Constructs a new instance
	 */
	public RegexTokenizer(String input, Matcher matcher) {
		this.input = input;
		this.matcher = matcher;
		reset();
	}
	
	/**
	 * Returns true if there is a match, false otherwise.
	 */
	public boolean hasMatch() {
		return matched;
	}
	
	/**
	 * Advances the tokenizer, returning true if there is another match, false otherwise.
	 */
	public boolean advance() {
		
		boolean found = false;
		if (matcher != null) {
			found = matcher.find();
			if (found) {
				previousEnd = end;
				start = matcher.start();
				end = matcher.end();
			}
		}
		return found;
	}
	
	/**
	 * Returns the given capture group of regex string.
	 */
	public String group(int groupNum) {
		return matcher.group(groupNum);
	}
	
	/**
	 * Resets the state of this tokenizer.
	 */
	public void reset() {
		if (matcher != null) {
			matcher.reset();
		}
		start = end = previousEnd = 0;
		matched = advance();
	}
}
