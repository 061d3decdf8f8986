package DortaTra;

/** A composite source is both a ResourceSource and an OptionSource.
 */
public interface CompositeSource extends ResourceSource, OptionSource {

}
