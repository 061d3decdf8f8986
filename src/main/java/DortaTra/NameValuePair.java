/*
 * Mutable name and value holder; the empty constructor leaves both null.
 */
package DortaTra;

class NameValuePair {
	public String name;
	public String value;
	
	NameValuePair() {}
	
	NameValuePair(final String name, final String value) {
		this.name = name;
		this.value = value;
	}
}
