package DortaTra;

/**
 * Matches names against patterns with * and ?.
 */
public class Wildcard
{
  public static boolean matches(String value, String pattern)
  {
    return matches(value, 0, pattern, 0);
  }

  private static boolean matches(String value, int i, String pattern, int p)
  {
    for (; p < pattern.length(); p++, i++)
    {
      char c = pattern.charAt(p);
      if (c == '*')
      {
        for (int k = i; k <= value.length(); k++)
          if (matches(value, k, pattern, p + 1))
            return true;
        return false;
      }
      if (i >= value.length() || (c != '?' && Character.toLowerCase(c) != Character.toLowerCase(value.charAt(i))))
        return false;
    }
    return i == value.length();
  }
}
