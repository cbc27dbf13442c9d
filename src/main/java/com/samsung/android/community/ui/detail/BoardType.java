package com.samsung.android.community.ui.detail;

import com.samsung.android.voc.beta.common.util.Log;

/**
 * Holds the board type of a post (normal, poll or result).
 */
public class BoardType {
  private int mBoardType = BOARD_TYPE_NORMAL;

  public static final int BOARD_TYPE_NORMAL = 1;
  public static final int BOARD_TYPE_POLL = 2;
  public static final int BOARD_TYPE_RESULT = 3;

  // Lazily decoded log prefix
  public static final String[] DECODED_STRINGS = new String[1];

  // XORs the text with the repeating key in place
  static char[] xorChars(char[] text, char[] key) {
    int keyIndex = 0;
    for (int i = 0; i < text.length; i++) {
      text[i] = (char) (key[keyIndex] ^ text[i]);
      keyIndex++;
      if (keyIndex >= key.length) {
        keyIndex = 0;
      }
    }
    return text;
  }

  public int getBoardType() {
    return mBoardType;
  }

  public void setBoardType(int boardType) {
    mBoardType = boardType;
    String prefix = DECODED_STRINGS[0];
    if (prefix == null) {
      prefix = new String(xorChars("".toCharArray(), new char[]{})).intern();
      DECODED_STRINGS[0] = prefix;
    }
    Log.debug(prefix + mBoardType);
  }
}
