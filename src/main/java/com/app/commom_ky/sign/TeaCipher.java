/*
 * Encrypts a UTF-8 string with a 16-byte key and returns the result as Base64. The bytes are
 * packed little-endian into ints with the byte length appended as a last word, then mixed in place
 * over several rounds and unpacked back to bytes.
 */
package com.app.commom_ky.sign;

import java.io.UnsupportedEncodingException;

public final class TeaCipher
{
  /**
   * Round mixing step; p & 3 ^ e always falls in 0..3, so k must hold four ints.
   */
  private static final int MX(int sum, int y, int z, int p, int e, int[] k)
  {
    return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) +
            (k[p & 3 ^ e] ^ z);
  }

  public static final byte[] encrypt(String data, String key) {
    try
    {
      return encryptBytes(data
              .getBytes("UTF-8"), key
              .getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
    }
    return null;
  }

  /**
   * Keys shorter than 16 bytes are zero-filled and longer ones keep their first 16 bytes; a
   * 16-byte key is used as is.
   */
  private static byte[] padKey(byte[] key) {
    byte[] actualKey = key;
    if (key.length != 16)
    {
      actualKey = new byte[16];

      System.arraycopy(key, 0, actualKey, 0, key.length < 16 ? key
              .length : 16);
    }
    return actualKey;
  }

  public static final byte[] encryptBytes(byte[] data, byte[] key)
  {
    if (data.length == 0) {
      // Empty input comes back unchanged, so an empty string encrypts to an empty array rather
      // than a length-only block.
      return data;
    }

    int[] v = toInts(data, true);
    byte[] actualKey = padKey(key);
    int[] k = toInts(actualKey, false);

    encodeInts(v, k);

    // Output keeps the length word, so 5 input bytes give 2 data ints plus 1 length int, which is
    // 12 output bytes.
    return toBytes(v, false);
  }

  private static byte[] toBytes(int[] value, boolean includesLength)
  {
    int length = value.length << 2;
    if (includesLength) {
      int m = value[(value.length - 1)];
      length -= 4;
      if ((m < length - 3) || (m > length)) {
        return null;
      }
      length = m;
    }

    byte[] buf = new byte[length];

    int i = 0;
    while (i < length)
    {
      buf[i] = ((byte)(value[(i >>> 2)] >>> ((i & 0x3) << 3)));
      i++;
    }
    return buf;
  }

  private static int[] toInts(byte[] data, boolean includeLength)
  {
    int n;
    if ((data.length & 0x3) == 0)
      n = data.length >>> 2;
    else {
      n = (data.length >>> 2) + 1;
    }
    int[] result;
    if (includeLength)
    {
      result = new int[n + 1];
      result[n] = data.length;
    }
    else {
      result = new int[n];
    }
    n = data.length;
    for (int i = 0; i < n; i++) {
      result[(i >>> 2)] |= (data[i] & 0xFF) << ((i & 0x3) << 3);
    }
    return result;
  }

  private static int[] encodeInts(int[] v, int[] k)
  {
    int n = v.length - 1;
    if (n < 1) {
      return v;
    }
    int sum = 0;

    int z = v[n];
    // Fewer rounds are run as the block grows: for a 5-byte input v has 3 ints (n = 2), giving 6 +
    // 52 / 3 = 23 rounds.
    int q = 6 + 52 / (n + 1);
    while (q-- > 0)
    {
      sum += -1640531527;
      int e = sum >>> 2 & 0x3;
      int p = 0;
      while (p < n) {
        int y = v[(p + 1)];
        z = v[p] += MX(sum, y, z, p, e, k);
        p++;
      }
      int y = v[0];
      z = v[n] += MX(sum, y, z, p, e, k);
    }
    return v;
  }

  public static final String encryptToBase64(String data, String key)
  {
    byte[] bytes = encrypt(data, key);
    String result = null;
    if (bytes != null)
      result = Base64Util.encode(bytes);
    return result;
  }
}
