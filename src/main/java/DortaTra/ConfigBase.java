package DortaTra;

/**
 * This class holds the sizes and the state of a Keccak sponge (SHA-3):
 * output size in bits, block (rate) size in bytes.
 */

public class ConfigBase
{
	protected int outputSize = 0;
	protected int blockSize = 0;
	protected long[] state = null;
	protected byte[] block = null;

	protected void initialize() throws Exception
	{
		if ( blockSize <= 0 || blockSize >= 200 || outputSize <= 0 )
			throw new Exception( "Invalid sponge sizes." );

		state = new long[25];
		block = new byte[blockSize];
	}

	protected void copyTo( ConfigBase other )
	{
		other.outputSize = outputSize;
		other.blockSize = blockSize;
		other.state = state != null ? (long[])state.clone() : null;
		other.block = block != null ? (byte[])block.clone() : null;
	}
}
