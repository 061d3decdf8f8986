package DortaTra;

/**
 * This class is the base of the transports.
 */

class TransportBase
{
}
