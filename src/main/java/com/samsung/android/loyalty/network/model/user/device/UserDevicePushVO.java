/*
 * Holds a push notification's fields as public strings and renders them as text. toString
 * interleaves twelve labels from pushStrings slots 0 to 11 with eleven fields, each followed by a
 * quote, and ends with a brace. The static initializer decodes slots 12 to 14 at class load and
 * publishes them as the three CONTEXT_TYPE constants.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserDevicePushVO
{
  public static final String[] pushStrings;
  public static final String CONTEXT_TYPE_TEXT_IMAGE;
  public static final String CONTEXT_TYPE_BIG_TEXT;
  public static final String CONTEXT_TYPE_TEXT;
  public String action;
  /**
   * Only answer and count start as empty strings; every other field starts null.
   */
  public String answer = "";
  public String bigText;
  public String count = "";
  public String contentType;
  public String id;
  public String imgUrl;
  public String pushId;
  public String subText;
  public String summary;
  public String time;
  public String title;
  public String type;
  
  @Override
  public String toString()
  {
    // answer and count are not printed, and a null field prints as null followed by its quote.
    // Each label is decoded on first use and then cached.
    return (pushStrings[0] != null ? pushStrings[0] : (pushStrings[0] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.type + '\'' + (pushStrings[1] != null ? pushStrings[1] : (pushStrings[1] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.id + '\'' + (pushStrings[2] != null ? pushStrings[2] : (pushStrings[2] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.title + '\'' + (pushStrings[3] != null ? pushStrings[3] : (pushStrings[3] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.subText + '\'' + (pushStrings[4] != null ? pushStrings[4] : (pushStrings[4] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.bigText + '\'' + (pushStrings[5] != null ? pushStrings[5] : (pushStrings[5] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.summary + '\'' + (pushStrings[6] != null ? pushStrings[6] : (pushStrings[6] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.imgUrl + '\'' + (pushStrings[7] != null ? pushStrings[7] : (pushStrings[7] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.action + '\'' + (pushStrings[8] != null ? pushStrings[8] : (pushStrings[8] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.pushId + '\'' + (pushStrings[9] != null ? pushStrings[9] : (pushStrings[9] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.contentType + '\'' + (pushStrings[10] != null ? pushStrings[10] : (pushStrings[10] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + this.time + '\'' + (pushStrings[11] != null ? pushStrings[11] : (pushStrings[11] = new String(decodePushChars("".toCharArray(), new char[] {})).intern())) + '}';
  }
  
  static
  {
    // The array holds fifteen slots: twelve toString labels plus the three constants' values.
    // Because the array was just created, each slot check below finds null and decodes here.
    pushStrings = new String[15];
    String second = pushStrings[12];
    String first = second;
    if (second == null)
    {
      first = new String(decodePushChars("".toCharArray(), new char[] {})).intern();
      pushStrings[12] = first;
    }
    CONTEXT_TYPE_TEXT_IMAGE = first;
    first = pushStrings[13];
    second = first;
    if (first == null)
    {
      second = new String(decodePushChars("".toCharArray(), new char[] {})).intern();
      pushStrings[13] = second;
    }
    CONTEXT_TYPE_BIG_TEXT = second;
    second = pushStrings[14];
    first = second;
    if (second == null)
    {
      first = new String(decodePushChars("".toCharArray(), new char[] {})).intern();
      pushStrings[14] = first;
    }
    CONTEXT_TYPE_TEXT = first;
  }
  
  /**
   * Cycles j through the key while i walks the chars, XORing each pair into the input array and
   * returning it.
   */
  static char[] decodePushChars(char[] chars, char[] key)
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
