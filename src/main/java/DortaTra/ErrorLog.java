/*
 * Package-private subtype of LogBase that adds nothing beyond what it inherits.
 */
package DortaTra;

class ErrorLog extends LogBase {
}
