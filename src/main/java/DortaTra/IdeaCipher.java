package DortaTra;

/**
 * Block cipher over 16-bit words using 52 sub keys. Encryption and decryption share cryptBlock and
 * differ only in the sub keys passed in.
 */
public class IdeaCipher {

    /**
     * Reads a short from an offset.
     */
    private static short readShort(byte[] buffer, int offset) {
        // Big-endian. The mask drops the sign bits a negative byte brings in after promotion to
        // int, so bytes 0x12, 0xFF give 0x12FF.
        return (short)(((buffer[offset] << 8) & 0xFF00) | (buffer[offset + 1] & 0x00FF));
    }

    /**
     * Writes a short to an offset.
     */
    private static void writeShort(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte)(value >>> 8);
        buffer[offset + 1] = (byte)value;
    }

    /**
     * Expands an encryption key to sub keys.
     */
    static void expandKey(byte[] key, short[] subkeys) {
        // The first sub keys are taken directly from the key bytes.
        for (int i = 0; i < subkeys.length; ++i) {
            if (i < key.length / 2) {
                subkeys[i] = readShort(key, i * 2);
            }
            else {
                // Each remaining sub key is built from two earlier sub keys in the following way:
                short sub1 = subkeys[((i + 1) % 8) != 0 ? i - 7 : i - 15];
                short sub2 = subkeys[((i + 2) % 8) < 2 ? i - 14 : i - 6];
                // The low 7 bits of sub1 become the high bits and the high 9 bits of sub2 the low
                // bits: sub1 0x0001 and sub2 0x8000 give 0x0200 | 0x0100 = 0x0300.
                subkeys[i] = (short)((((sub1 & 0x0000FFFF) << 9) | ((sub2 & 0x0000FFFF) >>> 7)) & 0xFFFF);
            }
        }
    }

    /**
     * Expands the encryption key to decryption sub keys, and stores them in an existing buffer.
     */
    static void buildDecryptKey(byte[] key, short[] subkeys) {
        // subkeys must hold at least 52 entries: eight rounds of six plus four for the output
        // step.
        short[] buf = new short[52];
        expandKey(key, buf);

        int pos = 0;
        // Encryption keys are read in order and stored in reverse round order. Additive keys are
        // negated mod 2^16 and multiplicative keys are inverted mod 2^16+1.
        subkeys[48] = mulInverse(buf[pos++]);
        subkeys[49] = (short)(-buf[pos++] & 0xFFFF);
        subkeys[50] = (short)(-buf[pos++] & 0xFFFF);
        subkeys[51] = mulInverse(buf[pos++]);

        for (int i = 42; i >= 0; i -= 6) {
            subkeys[i + 4] = buf[pos++];
            subkeys[i + 5] = buf[pos++];

            subkeys[i] = mulInverse(buf[pos++]);

            // Inner rounds swap the two additive keys because cryptBlock exchanges x1 and x2
            // between rounds. Keys taken from the encryption output step (i == 0) keep their
            // order.
            if (i > 0) {
                subkeys[i + 2] = (short)(-buf[pos++] & 0xFFFF);
                subkeys[i + 1] = (short)(-buf[pos++] & 0xFFFF);
            }
            else {
                subkeys[1] = (short)(-buf[pos++] & 0xFFFF);
                subkeys[2] = (short)(-buf[pos++] & 0xFFFF);
            }

            subkeys[i + 3] = mulInverse(buf[pos++]);
        }
    }

    /**
     * Encrypts a 64-bit block inside an 8 byte buffer.
     */
    static void cryptBlock(byte[] buffer, short[] subkeys) {
        // Works in place on the first 8 bytes of the buffer.
        short x0 = readShort(buffer, 0);
        short x1 = readShort(buffer, 2);
        short x2 = readShort(buffer, 4);
        short x3 = readShort(buffer, 6);

        short t0, t1;
        int keyIndex = 0;

        // The rounds use sub keys 0 to 47, and the output step uses 48 to 51.
        for (int round = 8; round > 0; --round) {
            /*
            * Each round mixes xor, addition mod 2^16 and multiplication. The multiplication is modulo 2^16 + 1
            * with the special case that 0 is interpreted as 2^16.
            */
            x0 = mulModulo(x0, subkeys[keyIndex++]);
            x1 = (short)((x1 + subkeys[keyIndex++]) & 0xFFFF);
            x2 = (short)((x2 + subkeys[keyIndex++]) & 0xFFFF);
            x3 = mulModulo(x3, subkeys[keyIndex++]);

            t0 = (short)(x0 ^ x2);
            t0 = mulModulo(t0, subkeys[keyIndex++]);
            t1 = (short)((x1 ^ x3) + t0 & 0xFFFF);
            t1 = mulModulo(t1, subkeys[keyIndex++]);
            t0 = (short)(t1 + t0 & 0xFFFF);

            x0 = (short)(x0 ^ t1);
            x3 = (short)(x3 ^ t0);
            t0 = (short)(t0 ^ x1);
            x1 = (short)(x2 ^ t1);
            x2 = t0;
        }

        // x1 and x2 are written back in swapped order, which cancels the exchange made at the end
        // of the last round.
        x0 = mulModulo(x0, subkeys[keyIndex++]);
        x2 = (short)((x2 + subkeys[keyIndex++]) & 0xFFFF);
        x1 = (short)((x1 + subkeys[keyIndex++]) & 0xFFFF);
        x3 = mulModulo(x3, subkeys[keyIndex]);

        writeShort(x0, buffer, 0);
        writeShort(x2, buffer, 2);
        writeShort(x1, buffer, 4);
        writeShort(x3, buffer, 6);
    }

    /**
     * Multiplication of 16-bit numbers modulo 2^16 + 1. 0 is represented as 2^16.
     */
    private static short mulModulo(short a, short b) {
        // Subtracting one maps 0 to 0xFFFF, so a + 1 is the real factor with 0 standing for 2^16.
        // The next sum equals (a + 1)(b + 1).
        a = (short)((a & 0xFFFF) - 1 & 0xFFFF);
        b = (short)((b & 0xFFFF) - 1 & 0xFFFF);
        // [a * b] mod 2^16+1
        int mul = (a & 0xFFFF) * (b & 0xFFFF) + (a & 0xFFFF) + (b & 0xFFFF) + 1;
        // Since 2^16 is -1 mod 2^16+1, hi * 2^16 + lo reduces to lo - hi, and the extra 1 when lo
        // <= hi adds the modulus. For example, 2 * 3 gives lo 6, hi 0, result 6. For 0 * 0 the sum
        // 2^32 wraps to int 0 and yields 1.
        short lo = (short)(mul & 0xFFFF);
        short hi = (short)(mul >>> 16 & 0xFFFF);
        return (short)((lo & 0xFFFF) - (hi & 0xFFFF) + ((lo & 0xFFFF) <= (hi & 0xFFFF) ? 1 : 0) & 0xFFFF);
    }

    /**
     * Returns the inverse of a 16-bit value mod 2^16+1 using the extended Euclidean algorithm.
     */
    private static short mulInverse(short x) {
        int dividend = 0x10001;
        int divisor = x & 0xFFFF;
        int prevCoeff = 0;
        int coeff = 1;
        // 0 (standing for 2^16, which is -1) and 1 are their own inverses.
        if (divisor <= 1) {
            return x;
        }

        while (true) {
            int remainder = dividend % divisor;
            int quotient = dividend / divisor;
            if (remainder == 0) {
                // The coefficient may come out negative, and adding the modulus brings it into
                // range. The inverse of 3 is 21846, since 3 * 21846 = 65537 + 1.
                if (coeff < 0) {
                    coeff += 0x10001;
                }
                return (short)(coeff & 0xFFFF);
            }
            dividend = divisor;
            divisor = remainder;
            int tmp = coeff;
            coeff = prevCoeff - quotient * coeff;
            prevCoeff = tmp;
        }
    }
}
