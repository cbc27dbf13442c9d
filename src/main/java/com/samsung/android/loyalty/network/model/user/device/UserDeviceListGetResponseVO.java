/*
 * Wraps a list of device responses. toString prefixes a label, decoded once and cached in
 * deviceListStrings, to the list's own text and a closing brace, printing null when devices is
 * null.
 */
package com.samsung.android.loyalty.network.model.user.device;

import java.util.List;

public class UserDeviceListGetResponseVO
{
  public static final String[] deviceListStrings;
  public List<UserDeviceGetResponseVO> devices;
  
  @Override
  public String toString()
  {
    return (deviceListStrings[0] != null ? deviceListStrings[0] : (deviceListStrings[0] = new String(decodeDeviceListChars("".toCharArray(), new char[] {})).intern())) + this.devices + '}';
  }
  
  static
  {
    deviceListStrings = new String[1];
  }
  
  static char[] decodeDeviceListChars(char[] chars, char[] key)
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
