package DortaTra;

/**
 * The base of a hub.
 */
class HubBase {
}
