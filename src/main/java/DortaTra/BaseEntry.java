/*
 * Package-private subclass of EntryBase that adds no members of its own.
 */
package DortaTra;

class BaseEntry extends EntryBase {
}
