/*
 * Supplies a value plus a check of whether one is present.
 */
package DortaTra;

interface ValueSource {
	boolean hasValue();

	Object getValue();
}
