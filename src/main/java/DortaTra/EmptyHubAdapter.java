package DortaTra;

/**
 * Concrete HubBase subclass that adds and overrides nothing.
 */
class EmptyHubAdapter extends HubBase {}
