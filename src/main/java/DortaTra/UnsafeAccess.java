/*
 * Implements MemoryAccess by handing every long read and write over a byte range to UrlUtil.
 */
package DortaTra;

class UnsafeAccess extends MemoryAccess {
	@Override
	public void putLong( long x, byte[] b, int byteIndexFrom, int byteIndexTo ) {
		UrlUtil.putLong( x, b, byteIndexFrom, byteIndexTo );
	}

	@Override
	public long getLong( byte[] b, int byteIndexFrom, int byteIndexTo ) {
		return( UrlUtil.getLong( b, byteIndexFrom, byteIndexTo ) );
	}
}
