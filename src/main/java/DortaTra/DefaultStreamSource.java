/*
 * Implements StreamSource without declaring any members of its own.
 */
package DortaTra;

public class DefaultStreamSource implements StreamSource
{
}
