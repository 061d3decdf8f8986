/*
 * Filter that fails at once when values is null or empty and otherwise defers to FilterBase; check
 * runs only while the context is unresolved.
 */
package DortaTra;

class NonEmptyFilter extends FilterBase {

  @Override
  public void apply(FilterContext ctx) throws ProcessException {
    if (values != null && values.length != 0) {
      super.apply(ctx);
    }
    else {
      ctx.setResult(false);
    }
  }

  @Override
  public void check(FilterContext ctx) throws ProcessException {
    if (!ctx.isResolved()) {
      super.check(ctx);
    }
  }

}
