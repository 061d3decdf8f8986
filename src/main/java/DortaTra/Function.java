package DortaTra;

// marks a function a script or a SQL statement calls by name
public interface Function {
}
