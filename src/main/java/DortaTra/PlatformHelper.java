package DortaTra;

/**
 * The socket buffer and file functions of a platform.
 */
interface PlatformHelper {
}
