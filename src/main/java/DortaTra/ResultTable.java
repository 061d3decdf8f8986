package DortaTra;

import java.util.Hashtable;

/**
 * The named result values of a command (e.g. the rows affected).
 */
@SuppressWarnings("serial")
class ResultTable extends Hashtable<String, String> {
}
