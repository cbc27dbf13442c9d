/*
 * Carries one boolean result with a getter. toString joins a label, cached in pushIdStrings after
 * its first decode, with the boolean and a closing brace, and decodePushIdChars XORs chars with a
 * repeating key in place.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserDevicePushIdResponseVO
{
  public static final String[] pushIdStrings;
  private boolean booleanCode;
  
  public boolean isBooleanCode()
  {
    return this.booleanCode;
  }
  
  @Override
  public String toString()
  {
    return (pushIdStrings[0] != null ? pushIdStrings[0] : (pushIdStrings[0] = new String(decodePushIdChars("".toCharArray(), new char[] {})).intern())) + this.booleanCode + '}';
  }
  
  static
  {
    pushIdStrings = new String[1];
  }
  
  static char[] decodePushIdChars(char[] chars, char[] key)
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
