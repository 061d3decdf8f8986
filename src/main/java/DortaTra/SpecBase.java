/*
 * Package-private subtype of SpecDefinition that adds no members.
 */
package DortaTra;

class SpecBase extends SpecDefinition
{
}
