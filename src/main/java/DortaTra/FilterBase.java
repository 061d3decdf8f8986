package DortaTra;

// a filter over the values of an attribute: apply decides on them, check applies it
class FilterBase {
  String[] values;

  public void apply(FilterContext ctx) throws ProcessException {
    ctx.setResult(true);
  }

  public void check(FilterContext ctx) throws ProcessException {
    apply(ctx);
  }
}
