package DortaTra;

class ByteChunk
{
   byte[] buffer;
   int position = 0;
}
