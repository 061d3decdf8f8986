package DortaTra;

public class DefaultStreamSource extends StreamSource
{
}
