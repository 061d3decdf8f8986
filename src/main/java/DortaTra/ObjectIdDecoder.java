/*
 * Handles the ASN.1 object identifier element, tag 6. decode turns the content octets into dotted
 * text in value, and encode passes value back to DerWriter.writeObjectId.
 */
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
        // Slot 0 is left free for the first arc, which is split out of the first subidentifier
        // afterwards.
        int result[] = new int[255];
        int i = 1;
        int pos = 0;
        int remaining = 0;
        int octet = 0;
        if (length == 0)
        {
            throw new ProcessException(446, "Error decoding.");
        } else
        {
            pos = 0;
            int subId = 0;
            remaining = length;
            do
            {
                if (remaining <= 0)
                {
                    break;
                }
                // Base-128 digits, high bit set while more follow: 0x86 0x48 gives 6*128+72 = 840.
                do
                {
                    octet = contents[pos++] & 255;
                    // If any of the top seven bits is already set, the next 7-bit shift would
                    // overflow 32 bits.
                    if ((subId & 0xfe000000) != 0)
                    {
                        throw new ProcessException(446, "Error decoding: subidentifier too loong.");
                    }
                    subId <<= 7;
                    subId += octet & 127;
                    remaining--;
                } while ((octet & 128) != 0);
                if (i == 255)
                {
                    throw new ProcessException(446, "Error decoding: MaxObjID value (255) has been reached.");
                }
                result[i++] = subId;
                subId = 0;
            } while (true);
        }
        int arcs[] = new int[i];
        System.arraycopy(result, 0, arcs, 0, i);
        // The first subidentifier packs the first two arcs.
        i = arcs[1];
        arcs[0] = i / 40;
        arcs[1] = i % 40;
        if (i >= 80)
        {
            arcs[0] = 2;
            arcs[1] = i - 80;
        }
        return arcs;
    }

    private static String toDotted(int arcs[])
    {
        StringBuffer sb = new StringBuffer();
        int count = arcs.length;
        for (int k = 0; k < count; k++)
        {
            // The mask prints each arc as unsigned.
            sb.append(0xffffffffL & (long) arcs[k]);
            if (k < count - 1)
            {
                sb.append('.');
            }
        }

        return sb.toString();
    }

}
