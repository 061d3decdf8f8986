/*
 * Marks a type that is both a spec element and a spec group.
 */
package DortaTra;

public interface CompositeSpec extends SpecElement, SpecGroup
{
}
