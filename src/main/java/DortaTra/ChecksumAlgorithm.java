package DortaTra;

public interface ChecksumAlgorithm extends ChecksumSink
{
  public long getValue();
}
