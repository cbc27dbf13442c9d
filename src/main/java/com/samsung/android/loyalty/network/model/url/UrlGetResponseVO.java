/*
 * Holds a URL and a service flag string with getters, and a setter for the flag only. toString
 * lists the class's declared fields by reflection, joining each non-null name and value with
 * labels that decodeUrlChars yields on first use and urlStrings caches for later calls.
 */
package com.samsung.android.loyalty.network.model.url;

import java.lang.reflect.Field;

public class UrlGetResponseVO
{
  public static final String[] urlStrings;
  private String serviceYN;
  private String url;
  
  public String getServiceYN()
  {
    return this.serviceYN;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public void setServiceYN(String serviceYN)
  {
    this.serviceYN = serviceYN;
  }
  
  @Override
  public String toString()
  {
    long[] loopState = new long[2]; loopState[1] = 2L;
    StringBuffer buffer = new StringBuffer();
    Field[] fields = getClass().getDeclaredFields();
    // Later calls reuse the cached slot instead of decoding again.
    buffer.append(urlStrings[0] != null ? urlStrings[0] : (urlStrings[0] = new String(decodeUrlChars("".toCharArray(), new char[] {})).intern()));
    // loopState[0] holds the field index (high 32 bits) and the field count (low 32 bits), masked with a constant
    loopState[0] = ((long) fields.length << 32 >>> 32 ^ 0x78386F2773059505L ^ 0x0 << 32 ^ 0x78386F2773059505L ^ loopState[0] >>> 32 << 32 ^ 0x78386F2773059505L);
    for (;;)
    {
      // Unmasking by XOR with the constant gives the index in the high half and the field count in
      // the low half; with two instance fields and one static field, the count is 3, so indexes 0
      // to 2 are visited.
      if ((int)((loopState[0] != 0L ? loopState[0] ^ 0x78386F2773059505L : loopState[0]) >> 32) >= (int)((loopState[0] != 0L ? loopState[0] ^ 0x78386F2773059505L : loopState[0]) << 32 >> 32)) {
        break;
      }
      Field field = fields[((int)((loopState[0] != 0L ? loopState[0] ^ 0x78386F2773059505L : loopState[0]) >> 32))];
      try
      {
        // The static urlStrings array is among the declared fields and is never null, so it is
        // always listed; a null url or flag is left out.
        Object value = field.get(this);
        if (value != null) {
          buffer.append(field.getName() + (urlStrings[1] != null ? urlStrings[1] : (urlStrings[1] = new String(decodeUrlChars("".toCharArray(), new char[] {})).intern())) + field.get(this) + (urlStrings[2] != null ? urlStrings[2] : (urlStrings[2] = new String(decodeUrlChars("".toCharArray(), new char[] {})).intern())));
        }
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      // Advances the index by one while keeping the count, then masks the state again.
      loopState[0] = ((long) ((int) ((loopState[0] != 0L ? loopState[0] ^ 0x78386F2773059505L : loopState[0]) >> 32) + 1) << 32 ^ (loopState[0] != 0L ? loopState[0] ^ 0x78386F2773059505L : loopState[0]) << 32 >>> 32 ^ 0x78386F2773059505L);
    }
    buffer.append(urlStrings[3] != null ? urlStrings[3] : (urlStrings[3] = new String(decodeUrlChars("".toCharArray(), new char[] {})).intern()));
    return buffer.toString();
  }
  
  static
  {
    urlStrings = new String[4];
  }
  
  /**
   * Cycles j through the key while i walks the chars, changing the input array in place.
   */
  static char[] decodeUrlChars(char[] chars, char[] key)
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
