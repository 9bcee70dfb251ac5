/*
 * Runs an XXTEA-style block cipher over 32-bit words, kept as longs masked to their low 32 bits
 * because Java has no unsigned int. encrypt and decrypt both read the bytes from offset as
 * little-endian words with byteToUnsignedInt, apply the mixing rounds to the first sizeV words
 * with a four-word key, and turn the words back into bytes with unsignedIntToByte. decrypt runs
 * the same steps in reverse order. The output omits any bytes before offset and is a whole number
 * of words, so a tail that is not a multiple of four bytes comes back zero-padded.
 */
package com.talvemex.android.jeudetarot.Utilities;

public class Tea
{
    /**
     * sizeV must be at least 1 and no more than the word count from offset; words after index
     * sizeV-1 are returned unchanged. key needs four entries, because (p & 3) ^ e with e in 0..3
     * indexes 0..3.
     */
    public byte[] encrypt (byte[] data, int offset, int sizeV, long[] key)
    {
        long [] v = byteToUnsignedInt(data, offset);
        int n = sizeV - 1;
        long z = v[n];
        long y = v[0];
        long delta = 0x9E3779B9L;
        long sum = 0;
        int mx ,e;
        // Round count: sizeV 2 gives n = 1 and 6 + 52/2 = 32 rounds; sizeV 8 gives 6 + 6.5,
        // floored to 12; sizeV 1 gives 58.
        int q = (int)Math.floor(6 + 52.0 / (n + 1));
        while (q-- > 0) //计算sum的值
        {
            // sum grows by delta each round, wrapped to 32 bits; its bits 2-3 become e, which
            // together with p picks the key word for each step.
            sum = (sum + delta) & 0xffffffffL;
            e = (int)((sum >> 2) & 3);
            int p = 0;
            // Each v[p] is mixed with its left neighbour z, already updated in this round, and its
            // right neighbour y, not yet updated, so a change spreads along the block.
            while (p < n)
            {
                y = v[p + 1];
                mx = (int)(((z >> 5 & 0xffffffffL ^ y << 2 & 0xffffffffL) & 0xffffffffL)
                        + ((y >> 3 & 0xffffffffL ^ z << 4 & 0xffffffffL) & 0xffffffffL)
                        & 0xffffffffL ^ ((sum ^ y) & 0xffffffffL)
                        + ((key[p & 3 ^ e] ^ z) & 0xffffffffL) & 0xffffffffL);
                z = v[p] = v[p] + (mx & 0xffffffffL) & 0xffffffffL;
                p++;
            }
            // The last word wraps around and uses v[0] as its right neighbour; p equals n here, so
            // the key index uses n & 3.
            y = v[0];
            mx = (int)((((z >> 5 & 0xffffffffL ^ y << 2 & 0xffffffffL) & 0xffffffffL)
                    + ((y >> 3 & 0xffffffffL ^ z << 4 & 0xffffffffL) & 0xffffffffL)
                    & 0xffffffffL ^ ((sum ^ y) & 0xffffffffL)
                    + ((key[p & 3 ^ e] ^ z) & 0xffffffffL)) & 0xffffffffL);
            z = v[n] = v[n] + (mx & 0xffffffffL) & 0xffffffffL;
        }
        return unsignedIntToByte(v);
    }

    public byte[] decrypt (byte[] data, int offset, int sizeV, long[] key)
    {
        long [] v = byteToUnsignedInt(data, offset);
        int n = sizeV - 1;
        long z = v[n];
        long y = v[0];
        long delta = 0x9E3779B9L;
        int q = (int)Math.floor(6 + 52.0 / (n + 1));
        // Starts from the final encryption sum. The product is not masked, but only its low 32
        // bits affect e and the masked XOR with y, and the first subtraction masks it. Because
        // delta is odd, sum first returns to 0 after exactly q subtractions, so the loop runs q
        // rounds.
        long sum = (q * delta);
        int e;
        int mx;
        while (sum != 0)
        {
            e = (int) (sum >> 2 & 3);
            // Words are restored from last to first, reversing encrypt's order; y holds the right
            // neighbour as it stood when encrypt updated v[p], and z the left neighbour still in
            // its mixed form.
            int p = n;
            while (p > 0)
            {
                z = v[p - 1];
                mx = (int) (((z >> 5 & 0xffffffffL ^ y << 2 & 0xffffffffL) & 0xffffffffL)
                        + ((y >> 3 & 0xffffffffL ^ z << 4 & 0xffffffffL) & 0xffffffffL)
                        & 0xffffffffL ^ ((sum ^ y) & 0xffffffffL)
                        + ((key[p & 3 ^ e] ^ z) & 0xffffffffL)& 0xffffffffL);
                y = v[p] = v[p] - (mx & 0xffffffffL) & 0xffffffffL;
                p--;
            }
            z = v[n];
            mx = (int) ((((z >> 5 & 0xffffffffL ^ y << 2 & 0xffffffffL) & 0xffffffffL)
                    + ((y >> 3 & 0xffffffffL ^ z << 4 & 0xffffffffL) & 0xffffffffL)
                    & 0xffffffffL ^ ((sum ^ y) & 0xffffffffL)
                    + ((key[p & 3 ^ e] ^ z) & 0xffffffffL)) & 0xffffffffL);
            // v[0] is undone last, with v[n] as its left neighbour, matching encrypt having
            // updated it first in the round.
            y = v[0] = v[0] - (mx & 0xffffffffL) & 0xffffffffL;
            sum = (sum - delta) & 0xffffffffL;
        }
        return unsignedIntToByte(v);
    }

    //字节数组从offset开始每4个字节按小端顺序转换成为1个无符号的整数型数
    private long[] byteToUnsignedInt(byte[] data, int offset)
    {
        // The word count rounds up: 6 bytes after offset give one full word plus a partial one, so
        // 2.
        int n = (data.length - offset) >> 2;
        if (((data.length - offset) & 3) != 0) n++; // a last partial word
        long[] ret = new long[n];

        int i = 0;
        while(offset < data.length)
        {
            // The branches handle 4, 3, 2 or 1 remaining bytes; missing high bytes stay zero, so
            // final bytes 01 02 give 0x0201.
            if ((offset + 3) < data.length)
            {
                // The top byte skips transformByte because shifting it left by 24 drops its
                // sign-extension bits; the final mask clears the sign extension when the int
                // result is widened to long.
                ret[i] = (transformByte(data[offset])
                        | transformByte(data[offset + 1]) << 8
                        | transformByte(data[offset + 2]) << 16
                        | data[offset + 3] << 24)
                        & 0xffffffffL;
            }
            else
            {
                if ((offset + 2) < data.length)
                {
                    ret[i] = ((transformByte(data[offset])
                            | transformByte(data[offset + 1]) << 8
                            | transformByte(data[offset + 2]) << 16)
                            & 0xffffffffL);
                }
                else
                {
                    if ((offset + 1) < data.length)
                    {
                        ret[i] = ((transformByte(data[offset])
                                | transformByte(data[offset + 1]) << 8)
                                & 0xffffffffL);
                    }
                    else
                    {
                        ret[i] = (transformByte(data[offset]) & 0xffffffffL);
                    }
                }
            }
            i++;
            offset += 4;
        }

        return ret;
    }

    //整数型数组转换为字节数组
    private byte[] unsignedIntToByte(long[] data)
    {
        // Four bytes per word, low byte first, so 0x11223344 becomes 44 33 22 11; bits above 32
        // are not written.
        int n = data.length << 2;
        byte[] ret = new byte[n];
        int offset = 0;
        int i = 0;

        while(offset < n)
        {
            ret[offset] = (byte)(data[i] & 0xff);
            ret[offset + 1] = (byte)(data[i] >> 8 & 0xff);
            ret[offset + 2] = (byte)(data[i] >> 16 & 0xff);
            ret[offset + 3] = (byte)(data[i] >> 24 & 0xff);
            i++;
            offset += 4;
        }
        return ret;
    }

    //整型转为无符号整型
    private static int transformByte(byte data)
    {
        if (data < 0)
        {
            // Maps a signed byte onto 0..255, so -1 gives 255 and -128 gives 128.
            return (data + 256);
        }
        else
        {
            return data;
        }
    }
}
