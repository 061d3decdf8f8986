/*
 * Pattern search in the style of SQL PATINDEX. A pattern with % at one or both ends becomes a
 * regular expression, and the 1-based start of the first match in args[1] is returned as text.
 */
package DortaTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatIndexFunction
  extends StringFunction
  implements Function
{
  public String getDescription()
  {
    return 
      "<rsb:info title='PATINDEX(pattern, expression)' desc='Returns the starting position of the first occurrence of the pattern in the expression. Returns 0 if the pattern is not found.'>" + 

      "<ns prefix=SqlString         name=http://www.scriptvendor.example/formatters/string />" + 

      "<input name='pattern' desc='The character expression that contains the sequence to be found. The wild-card character % can be used only at the start or end of the expression.' req='true'/>" + 

      "<input name='expression' desc='The expression, typically a column, to search for the pattern.' req='true'/>" + 

      "<output desc='The starting position of the first occurrence of the pattern in the expression.' xs:type='int'/>" + 

      "</rsb:info>";
  }
  
  public String evaluate(String[] args)
    throws ServiceException
  {
    // A null or empty pattern yields null, not "0".
    if ((args[0] == null) || (args[0].length() <= 0)) {
      return null;
    }
    String pattern = args[0];
    boolean beginwith = false;
    boolean endwith = false;
    if (pattern.startsWith("%")) {
      beginwith = true;
    }
    if (pattern.endsWith("%")) {
      endwith = true;
    }
    // The ends are tested before escaping. % and _ are not escaped, so both survive for the steps
    // below, and a ^ right after [ stays so negated classes still work.
    pattern = pattern.replaceAll("[\\\\.+*?(){}|$]|(?<!\\[)\\^", "\\\\$0"); // regex characters are literal, except [ ]
    // % at both ends searches anywhere, a leading % alone anchors the match at the end, and a
    // trailing % alone anchors it at the start. A pattern with no % always gives "0".
    if ((beginwith) && (endwith)) {
      pattern = pattern.substring(1, pattern.length() - 1);
    } else if ((beginwith) && (!endwith)) {
      pattern = pattern.substring(1) + "$";
    } else if ((!beginwith) && (endwith)) {
      pattern = "^" + pattern.substring(0, pattern.length() - 1);
    } else {
      return "0";
    }
    // Each _ becomes . so it matches any one character. For example, "%b_d%" becomes "b.d", which
    // finds "bcd" in "abcde" at index 1 and returns "2".
    StringBuffer patternNew = new StringBuffer();
    for (int i = 0; i < pattern.length(); i++)
    {
      char pick = pattern.charAt(i);
      if (pick == '_') {
        patternNew.append(".");
      } else {
        patternNew.append(pick);
      }
    }
    Pattern p = Pattern.compile(patternNew.toString());
    Matcher m = p.matcher(args[1]);
    if (m.find()) {
      return m.start() + 1 + "";
    }
    return "0";
  }
}
