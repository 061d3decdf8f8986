package DortaTra;

/**
 * Where the value of a parameter comes from.
 */
interface ParamSource {
}
