package DortaTra;

import java.util.Vector;

/**
 * Receives the rows of a run: keeps them while collecting, and hands each on to the next receiver.
 */
public class ResultCollector implements RecordCollector {
  private RecordCollector next;
  private boolean collecting;
  private Vector results = new Vector();

  public ResultCollector(RecordCollector next) {
    this.next = next;
  }

  public void setCollecting(boolean collecting) {
    this.collecting = collecting;
  }

  public Vector getResults() {
    return this.results;
  }

  public void collectResult(DataItem record) throws ServiceException {
    if (this.collecting) this.results.addElement(record);
    if (this.next != null) this.next.collectResult(record);
  }
}
