/*
 * Adds nothing to PlaceholderBase beyond a public no-argument constructor.
 */
package DortaTra;

class PlainPlaceholder extends PlaceholderBase {
  public PlainPlaceholder() {
  }
}
