/*
 * Adds nothing to AttrImplodeFormatter and uses its inherited behaviour unchanged.
 */
package DortaTra;

public class DefaultImplodeFormatter extends AttrImplodeFormatter {
    /* intentionally empty */
}
