package DortaTra;

public interface CompressionStream {
}
