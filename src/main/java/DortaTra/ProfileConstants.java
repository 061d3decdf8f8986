package DortaTra;

/**
 * User Profile actions.
 */
class ProfileConstants {

    /**
     * Name of the user assumed when none is given.
     */
    public static final String DEFAULT_USER = "admin";

    public static final String NAMESPACE_DECL =
        "<ns prefix='profile' name='http://www.rssbus.com/ns?ProfileOps/v1'/>";

    /**
     * The action is required and defaults to get.
     */
    public static final String ACTION_INPUT =
        "<input name=action desc='The action to be performed on the profile.' "
        + "values='get, update, delete, replace' "
        + "default='get' req='true'/>";

    public static final String PROFILE_INPUT =
        "<input name=profile:* desc='The profile attribute to be manipulated.'/>";

    public static final String PROFILE_OUTPUT =
        "<output name=profile:* desc='The profile as a result of the action.'/>";

}
