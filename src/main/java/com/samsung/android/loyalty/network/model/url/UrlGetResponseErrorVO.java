/*
 * Holds an error payload of start timestamp, end timestamp and message behind getters, and renders
 * it as text by reflection. toString walks the class's declared fields, appending each non-null
 * value between labels that decodeErrorChars produces on first use and errorStrings caches.
 */
package com.samsung.android.loyalty.network.model.url;

import java.lang.reflect.Field;

public class UrlGetResponseErrorVO
{
  public static final String[] errorStrings;
  private long EndTimestamp;
  private String Message;
  private long StartTimestamp;
  
  public long getEndTimestamp()
  {
    return this.EndTimestamp;
  }
  
  public String getMessage()
  {
    return this.Message;
  }
  
  public long getStartTimestamp()
  {
    return this.StartTimestamp;
  }
  
  @Override
  public String toString()
  {
    long[] loopState = new long[2]; loopState[1] = 2L;
    StringBuffer buffer = new StringBuffer();
    Field[] fields = getClass().getDeclaredFields();
    // Each errorStrings slot is decoded once and then reused, since later calls find it non-null.
    buffer.append(errorStrings[0] != null ? errorStrings[0] : (errorStrings[0] = new String(decodeErrorChars("".toCharArray(), new char[] {})).intern()));
    // loopState[0] holds the field index (high 32 bits) and the field count (low 32 bits), masked with a constant
    loopState[0] = ((long) fields.length << 32 >>> 32 ^ 0x4923FC7E042A46FDL ^ 0x0 << 32 ^ 0x4923FC7E042A46FDL ^ loopState[0] >>> 32 << 32 ^ 0x4923FC7E042A46FDL);
    for (;;)
    {
      // A nonzero state is unmasked by XOR with the constant. With three fields the stored 3 ^ K
      // decodes to index 0 in the high half and count 3 in the low half, and the loop ends when
      // the index reaches the count.
      if ((int)((loopState[0] != 0L ? loopState[0] ^ 0x4923FC7E042A46FDL : loopState[0]) >> 32) >= (int)((loopState[0] != 0L ? loopState[0] ^ 0x4923FC7E042A46FDL : loopState[0]) << 32 >> 32)) {
        break;
      }
      Field field = fields[((int)((loopState[0] != 0L ? loopState[0] ^ 0x4923FC7E042A46FDL : loopState[0]) >> 32))];
      try
      {
        // getDeclaredFields also returns static fields such as errorStrings, whose value is
        // non-null, so they appear too; null fields are skipped.
        Object value = field.get(this);
        if (value != null) {
          buffer.append(field.getName() + (errorStrings[1] != null ? errorStrings[1] : (errorStrings[1] = new String(decodeErrorChars("".toCharArray(), new char[] {})).intern())) + field.get(this) + (errorStrings[2] != null ? errorStrings[2] : (errorStrings[2] = new String(decodeErrorChars("".toCharArray(), new char[] {})).intern())));
        }
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      // Stores index plus one in the high half, keeps the count in the low half, then masks again.
      loopState[0] = ((long) ((int) ((loopState[0] != 0L ? loopState[0] ^ 0x4923FC7E042A46FDL : loopState[0]) >> 32) + 1) << 32 ^ (loopState[0] != 0L ? loopState[0] ^ 0x4923FC7E042A46FDL : loopState[0]) << 32 >>> 32 ^ 0x4923FC7E042A46FDL);
    }
    buffer.append(errorStrings[3] != null ? errorStrings[3] : (errorStrings[3] = new String(decodeErrorChars("".toCharArray(), new char[] {})).intern()));
    return buffer.toString();
  }
  
  static
  {
    errorStrings = new String[4];
  }
  
  /**
   * XORs each char with the key char at the same position modulo the key length, in place, and
   * returns the same array.
   */
  static char[] decodeErrorChars(char[] chars, char[] key)
  {
    int j = 0;
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = ((char)(key[j] ^ chars[i]));
      j++;
      if (j >= key.length) {
        j = 0;
      }
    }
    return chars;
  }
}
