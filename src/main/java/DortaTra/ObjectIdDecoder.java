package DortaTra;

/** Decodes an ASN.1 object identifier into its dotted form.
 *
 */
class ObjectIdDecoder extends Asn1Element
{

    String value;

    public ObjectIdDecoder()
    {
        tag = 6;
    }

    @Override
    public void encode(DerWriter encoder) throws ProcessException
    {
        encoder.writeObjectId(value, tag);
    }

    @Override
    protected void decode()
    {
        this.value = toDotted(decodeSubIds());
    }

    private int[] decodeSubIds() throws ProcessException
    {
        int result[] = new int[255];
        int i = 1;
        int x = 0;
        int y = 0;
        int z = 0;
        if (length == 0)
        {
            throw new ProcessException(446, "Error decoding.");
        } else
        {
            x = 0;
            int ib = 0;
            y = length;
            do
            {
                if (y <= 0)
                {
                    break;
                }
                do
                {
                    z = contents[x++] & 255;
                    if ((ib & 0xfe000000) != 0)
                    {
                        throw new ProcessException(446, "Error decoding: subidentifier too loong.");
                    }
                    ib <<= 7;
                    ib += z & 127;
                    y--;
                } while ((z & 128) != 0);
                if (i == 255)
                {
                    throw new ProcessException(446, "Error decoding: MaxObjID value (255) has been reached.");
                }
                result[i++] = ib;
                ib = 0;
            } while (true);
        }
        int ai[] = new int[i];
        System.arraycopy(result, 0, ai, 0, i);
        // The first subidentifier packs the first two arcs.
        i = ai[1];
        ai[0] = i / 40;
        ai[1] = i % 40;
        if (i >= 80)
        {
            ai[0] = 2;
            ai[1] = i - 80;
        }
        return ai;
    }

    private static String toDotted(int i[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        int j = i.length;
        for (int k1 = 0; k1 < j; k1++)
        {
            stringbuffer.append(0xffffffffL & (long) i[k1]);
            if (k1 < j - 1)
            {
                stringbuffer.append('.');
            }
        }

        return stringbuffer.toString();
    }

}
