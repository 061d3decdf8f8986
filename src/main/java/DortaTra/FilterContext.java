package DortaTra;

// the outcome of the filters that check a value: the first filter that decides resolves it
class FilterContext {
  private boolean result = true;
  private boolean resolved;

  public void setResult(boolean result) {
    this.result = result;
    resolved = true;
  }

  public boolean isResolved() {
    return resolved;
  }

  public boolean getResult() {
    return result;
  }
}
