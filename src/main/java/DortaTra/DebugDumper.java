/*
 * Only when the context's mode is exactly "debug", dumps the namespace, a newly created item and
 * the meta attributes. Errors from dumping are ignored.
 */
package DortaTra;

public class DebugDumper implements ContextHandler {

    public void handle (CacheContext cx) {
        String mode = cx.info.mode;
        if (mode == null) return;
        if (!mode.equals("debug")) return;
        Attributes namespace = cx.getNamespace();
        Attributes current = cx.newItem();
        Attributes meta = cx.getMeta();
        try {
            cx.dump(namespace);
            cx.dump(current);
            cx.dump(meta);
        } catch (ServiceException e) {
            // ignore error
        }
    }
    
}
