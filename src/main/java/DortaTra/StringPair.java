/*
 * Holds a name and a value as two public mutable strings.
 */
package DortaTra;

class StringPair {
	public String name;
	public String value;

}
