package DortaTra;

/**
 * The type of the extra data of a setting.
 */
interface ExtraData {
}
