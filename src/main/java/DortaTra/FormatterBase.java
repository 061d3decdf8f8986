/*
 * Declares a package-private subclass adding no members to ObjectIdDecoder.
 */
package DortaTra;

class FormatterBase extends ObjectIdDecoder
{
}
