package DortaTra;

/**
 * A listener of the lists client's document calls (check-out, upload, versions): those calls
 * report no data events, the listener only takes the client's certificate and status events.
 */
public interface ClientListener
{
}
