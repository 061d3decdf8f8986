/*
 * Contract for testing and resolving names under a settable prefix.
 */
package DortaTra;

public interface NamedResolver {

  public void setPrefix(String prefix);

  public boolean hasName(String name);

  public String resolve(String name);

  public String getPath();
}
