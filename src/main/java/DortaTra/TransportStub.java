/*
 * Adds no members; every behaviour comes unchanged from TransportBase.
 */
package DortaTra;

class TransportStub extends TransportBase
{
}
