package DortaTra;

/**
 * Works on the items of a cache context (DebugDumper writes them out in debug mode).
 */
interface ContextHandler {
    void handle(CacheContext cx);
}
