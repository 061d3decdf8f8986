package DortaTra;

/**
 * Switches for older behaviours, one bit each.
 */
public class CompatibilityFlags
{
  public static int flags = 0;

  public static boolean isSet(int flag)
  {
    return (flags & (1 << flag)) != 0;
  }
}
