package DortaTra;

/**
 * This class is the value a token is parsed into.
 */

class TokenValue
{
}
