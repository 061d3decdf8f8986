package DortaTra;

/**
 * A parsed name spec "prefix:name", where the name may hold wildcards or be excluded.
 */
public class ServiceSpec
{
  public String prefix;
  public String name;
  public boolean wildcard;
  public boolean excluded;
}
