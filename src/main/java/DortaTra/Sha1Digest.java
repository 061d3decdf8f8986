/*
 * Computes SHA-1 incrementally: update fills a 64-byte buffer and compresses each full block into
 * five chaining words while tracking the message length in bits; doFinal pads, appends that
 * length, compresses the last block or two, and writes the chaining words out as 20 big-endian
 * bytes. reset restores the initial state, and clone copies the whole state so a partial digest
 * can be forked.
 */
package DortaTra;

/**
 * SHA-1 message digest.
 */
public class Sha1Digest extends HashAlgorithm
{
    private static final int[] ks = new int[] {
        0x5a827999,0x6ed9eba1,0x8f1bbcdc,0xca62c1d6
    };
    /**
     * Only indices 0 to 4 hold chaining words; doFinal reads them via i >>> 2.
     */
    private int[] h = new int[20];
    private int offset = 0;
    private byte[] x = new byte[64];
    /**
     * hgh and lw form a 64-bit bit count split into high and low words.
     */
    private int hgh = 0;
    private int lw = 0;
    private boolean finished = false;
    private int[] ww = new int[80];
    
  /**
    standard constructor
     */
    public Sha1Digest()
    {
	digestBits = 160;
	try
	{
	    reset();
	}
	catch( Exception e )
	{
	}
    }

  /**
    create a copy of this digest and its state
     */
    @Override
    public Object clone()
	throws CloneNotSupportedException
    {
	Sha1Digest d = new Sha1Digest();

	for( int i = 0; i < 20; i++ )
	{
	    d.h[i] = h[i];
	}

	d.offset = offset;
	for( int i = 0; i < x.length; i++ )
	{
	    d.x[i] = x[i];
	}
	d.hgh = hgh;
	d.lw = lw;
	d.finished = finished;
	for( int i = 0; i < ww.length; i++ )
	{
	    d.ww[i] = ww[i];
	}
	return d;
    }

  /**
    reset the chaining variables to the SHA-1 initial values.
     */
    @Override
    public void reset()
	throws CryptoException
    {
	lw = 0;
	hgh = 0;
	offset = 0;
	h[0] = 0x67452301;
	h[1] = 0xefcdab89;
	h[2] = 0x98badcfe;
	h[3] = 0x10325476;
	h[4] = 0xc3d2e1f0;
	finished = false;
    }

  /**
    close the digest, producing the final digest value.
     */
    @Override
    protected byte[] doFinal()
    {
	// The finished flag keeps a repeated doFinal from padding again, so it returns the same digest
	// until reset.
	if (!finished)
	{
	    padBuffer();
	    for (int i = 0; i < 64; i++) 
		x[i] = (byte)0;
	    lw = 0;
	    hgh = 0;
	    finished = true;
	}
	
	// Byte i comes from word i/4, most significant byte first: i=5 takes h[1] >>> 16, its second
	// byte.
	digestBuffer = new byte[20];
	for (int i = 0; i < 20; i++)
	    digestBuffer[i] = (byte)(h[i >>> 2] >>> (8 * (3 - (i & 3))));
	
	return digestBuffer;
    }

  /**
    update the message digest with a block of bytes.
     */
    @Override
    protected void update(byte[] input, int inOff, int length)
    {
        if (input == null)
           throw new NullArgumentException("data");

	while (length > 0) 
           {
	    int needed = 64 - offset;
	    int copyLength = Math.min(length,needed);
	    System.arraycopy(input,inOff,x,offset,copyLength);
	    inOff += copyLength;
	    length -= copyLength;
	    offset += copyLength;
	    // A carry into hgh happens when lw wraps past 2^32: lw = -512 (0xFFFFFE00) plus a 64-byte
	    // copy gives newbits = 0.
	    int newbits = lw + copyLength * 8;
	    if (lw < 0 && newbits >= 0) 
               {
		hgh++;
		if (hgh == 0) 
                   {
                    // counter overflow
		    return;
		}
	    }
	    lw = newbits;
            if (offset == 64) 
               { // a buffer's worth
		processBlock();
	    }
	}
    }
    
    private void processBlock() 
    {
	for (int i = 0; i < 16; i++) 
           {
	    // Masks drop the sign extension of bytes so that four bytes assemble one big-endian word.
	    ww[i] = x[i * 4] << 24 & 0xFF000000;
	    ww[i] |= x[i * 4 + 1] <<16 & 0x00FF0000; 
	    ww[i] |= x[i * 4 + 2] <<8 & 0x0000FF00;
	    ww[i] |= x[i * 4 + 3] & 0x000000FF;
	}
	for (int i = 16; i < 80; i++) 
           {
	    // Expands the schedule to 80 words, each rotated left by one.
	    int t = ww[i - 3] ^ ww[i - 8] ^ ww[i - 14] ^ ww[i - 16];
	    ww[i] = t << 1 | t >>> 31;
	}
	
	int a = h[0];
	int b = h[1];
	int c = h[2];
	int d = h[3];
	int e = h[4];
	
	for (int i = 0; i < 20; i++) 
           {
	    int t = ((a << 5) | (a >>> 27)) + ((b & c) | ((~b) & d)) + e
                    + ww[i] + ks[0];
	    e = d;
	    d = c;
	    // Rotates b left by 30 each round.
	    c = b << 30 | b >>> 2;
	    b = a;
	    a = t;
	}
	
	for (int i = 20; i < 40; i++) 
           {
	    int t = ((a << 5 | a >>> 27)) + (b ^ c ^ d) + e + ww[i] + ks[1];
	    e = d;
	    d = c;
	    c = b << 30 | b >>> 2;
	    b = a;
	    a = t;
	}
	
	for (int i = 40; i < 60; i++) 
           {
	    int t = ((a << 5 | a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e +
                    ww[i] + ks[2];
	    e = d;
	    d = c;
	    c = b << 30 | b >>> 2;
	    b = a;
	    a = t;
	}

	for (int i = 60; i < 80; i++) 
           {
	    int t = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + ww[i] + ks[3];
	    e = d;
	    d = c;
	    c = b << 30 | b >>> 2;
	    b = a;
	    a = t;
	}

	// Adds this block's result into the chaining words.
	h[0] += a;
	h[1] += b;
	h[2] += c;
	h[3] += d;
	h[4] += e;
	
	offset = 0;
    }
    
  /*
    add the pad bytes to the end of the buffer.
     */
    private void padBuffer()
    {
        // Over 55 buffered bytes leaves no room for 0x80 plus the 8-byte length: at offset 60,
        // 0x80 goes at 60, zeros fill to 64, processBlock compresses and resets offset, then zeros
        // fill 0 to 55 of a fresh block.
        if( offset > 55 ) 
           {
           x[offset++] = (byte)0x80;
           while ( offset < 64 )
               x[offset++] = (byte)0;
           processBlock();
           while ( offset < 56 )
               x[offset++] = (byte)0;
           }
        else
           {
           x[ offset++] = (byte)0x80;
           while( offset < 56 ) 
               x[offset++] = (byte)0;
           }
	x[ 56 ] = (byte)( hgh >>> 24 );
	x[ 57 ] = (byte)( hgh >>> 16 );
	x[ 58 ] = (byte)( hgh >>> 8 );
	x[ 59 ] = (byte)hgh;
	x[ 60 ] = (byte)( lw >>> 24 );
	x[ 61 ] = (byte)( lw >>> 16 );
	x[ 62 ] = (byte)( lw >>> 8 );
	x[ 63 ] = (byte)lw;
	processBlock();
    }
}
