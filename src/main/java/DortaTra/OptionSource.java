package DortaTra;

/**
 * A source of options.
 */
interface OptionSource {
}
