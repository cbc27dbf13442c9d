/*
 * Keeps the community member's nickname and four activity counts (posts, comments, favorites,
 * drafts) in one private SharedPreferences file, behind a lazily created singleton. Preference
 * keys come from stringCache, and each slot is filled once by running xorDecode and interning the
 * result; the static block fills slots 0, 1 and 4 to 7, while slots 2 and 3 are filled on the
 * first nickname access. Setters pass values to the overloaded updateSharedPref methods, which
 * commit each write at once. Nickname keys join a prefix, the user id from CommonData and a
 * postfix chosen by beta mode. Only setNickname tells registered listeners about a change.
 */
package com.samsung.android.community.member;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.voc.beta.common.util.CommonData;

import java.util.concurrent.CopyOnWriteArrayList;

public class CommunityMemberData {
    /**
     * Copy-on-write list, so notifyListeners walks a snapshot and a listener that registers or
     * unregisters during a callback does not disturb the current pass.
     */
    private final CopyOnWriteArrayList<ICommunityDataListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile CommunityMemberData instance;
    /**
     * Slot use: 0 is the preference file name, 1 the nickname prefix, 2 and 3 the beta and
     * non-beta nickname postfixes, and 4 to 7 the post, comment, favorite and drafts count keys. A
     * null slot means not yet decoded.
     */
    public static final String[] stringCache = new String[8];
    /**
     * Opened once in the constructor and used by every getter and by updateSharedPref.
     */
    private SharedPreferences mSharedPreferences;
    private static final String COMMUNITY_USER_DATA_PREFERENCE;
    private static final String SHARED_PREF_MYPAGE_DRAFTS_COUNT;
    private static final String SHARED_PREF_MYPAGE_FAVORITE_COUNT;
    private static final String SHARED_PREF_MYPAGE_COMMENT_COUNT;
    private static final String SHARED_PREF_MYPAGE_POST_COUNT;
    private static final String SHARED_PREF_NICKNAME_PREFIX;

    static {
        // Fills each count key and the file name before any instance exists, so the count getters
        // can read the final constants directly.
        char[] dec = new char[]{};
        String myPageDraftsCount = stringCache[7];
        if (myPageDraftsCount == null) {
            myPageDraftsCount = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[7] = myPageDraftsCount;
        }
        SHARED_PREF_MYPAGE_DRAFTS_COUNT = myPageDraftsCount;

        String myPageFavoriteCount = stringCache[6];
        if (myPageFavoriteCount == null) {
            myPageFavoriteCount = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[6] = myPageFavoriteCount;
        }
        SHARED_PREF_MYPAGE_FAVORITE_COUNT = myPageFavoriteCount;

        String myPageCommentCount = stringCache[5];
        if (myPageCommentCount == null) {
            myPageCommentCount = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[5] = myPageCommentCount;
        }
        SHARED_PREF_MYPAGE_COMMENT_COUNT = myPageCommentCount;

        String myPage = stringCache[4];
        if (myPage == null) {
            myPage = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[4] = myPage;
        }
        SHARED_PREF_MYPAGE_POST_COUNT = myPage;

        String nickName = stringCache[1];
        if (nickName == null) {
            nickName = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[1] = nickName;
        }
        SHARED_PREF_NICKNAME_PREFIX = nickName;

        String userData = stringCache[0];
        if (userData == null) {
            userData = new String(xorDecode("".toCharArray(), dec)).intern();
            stringCache[0] = userData;
        }
        COMMUNITY_USER_DATA_PREFERENCE = userData;
    }

    /**
     * Runs only through getInstance. The class's static block has already run, so slot 0 is filled
     * and the same file name is used as COMMUNITY_USER_DATA_PREFERENCE.
     */
    CommunityMemberData() {
        Context context = CommonData.getInstance().getAppContext();
        String str = stringCache[0];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[0] = str;
        }
        this.mSharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static CommunityMemberData getInstance() {
        if (instance == null) {
            synchronized (CommunityMemberData.class) {
                if (instance == null) {
                    instance = new CommunityMemberData();
                }
            }
        }
        return instance;
    }

    /**
     * Changes data in place and returns that same array. The key repeats cyclically, so with data
     * of length 3 and key of length 2, key positions 0, 1, 0 are used. Empty data returns at once.
     * Non-empty data needs a non-empty key, or key[0] throws.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        int index;
        for(index = 0; index < data.length; ++index) {
            data[index] = (char)(((int)key[keyIndex]) ^ data[index]);
            if(++keyIndex >= key.length) {
                keyIndex = 0;
            }
        }

        return data;
    }

    /**
     * Called only from setNickname. The count setters and clearNickname change stored data without
     * calling it.
     */
    private void notifyListeners() {
        for (ICommunityDataListener listener : this.mListeners) {
            if (listener != null) {
                listener.onDataChange();
            }
        }
    }

    /**
     * Each of the three overloads commits its own editor, so every write is stored synchronously
     * on the calling thread before the method returns.
     */
    private void updateSharedPref(String key, int value) {
        // The value is held XOR-masked in a long and unmasked before storing
        long[] dec = new long[2];
        dec[1] = 1L;
        long previous = dec[0];
        // dec[0] starts at 0, so the kept upper half is 0. The low 32 bits of value are
        // zero-extended and XORed with the mask.
        dec[0] = (previous != 0L ? previous ^ 0x90832E015DEB2AA4L : previous) >>> 32 << 32 ^ (long) value << 32 >>> 32 ^ 0x90832E015DEB2AA4L;
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        long stored = dec[0];
        // XORing with the same mask again cancels it, and the shift pair sign-extends the low half
        // back. Value 5 stays 5, and -1 (low half 0xFFFFFFFF) comes back as -1, so the stored int
        // always equals value.
        edit.putInt(key, (int) ((stored != 0L ? stored ^ 0x90832E015DEB2AA4L : stored) << 32 >> 32));
        edit.commit();
    }

    private void updateSharedPref(String key, String value) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void updateSharedPref(String key, boolean value) {
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Builds the same per-user, per-mode key as getNickname and setNickname, so only the nickname
     * for the current user id and mode is cleared.
     */
    public void clearNickname() {
        StringBuilder stringBuilder = new StringBuilder();
        String str = stringCache[1];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[1] = str;
        }

        String postfix;
        // The user id is part of the key, so each account on the device keeps its own nickname.
        stringBuilder = stringBuilder.append(str).append(CommonData.getInstance().getSaUserId());

        // Beta and non-beta modes use different postfixes, so each mode holds a separate nickname
        // for the same user.
        if (CommonData.getInstance().isOsBetaMode()) {
            postfix = stringCache[2];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[2] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        } else {
            postfix = stringCache[3];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[3] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        }

        String string = stringBuilder.toString();
        // Writes null under the key, so a later getNickname returns its null default. Listeners
        // are not notified.
        updateSharedPref(string, null);
    }

    /**
     * The count getters return 0 when no value has been stored yet.
     */
    public int getCommentCount() {
        return this.mSharedPreferences.getInt(SHARED_PREF_MYPAGE_COMMENT_COUNT, 0);
    }

    public int getDraftsCount() {
        return this.mSharedPreferences.getInt(SHARED_PREF_MYPAGE_DRAFTS_COUNT, 0);
    }

    public int getFavoriteCount() {
        return this.mSharedPreferences.getInt(SHARED_PREF_MYPAGE_FAVORITE_COUNT, 0);
    }

    /**
     * The key building must stay the same as in setNickname and clearNickname, or reads miss the
     * stored value.
     */
    public String getNickname() {
        StringBuilder stringBuilder = new StringBuilder();
        String str = stringCache[1];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[1] = str;
        }

        String postfix;
        stringBuilder = stringBuilder.append(str).append(CommonData.getInstance().getSaUserId());

        if (CommonData.getInstance().isOsBetaMode()) {
            postfix = stringCache[2];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[2] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        } else {
            postfix = stringCache[3];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[3] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        }

        String string = stringBuilder.toString();
        // Null when no nickname is stored for this user and mode.
        return this.mSharedPreferences.getString(string, null);
    }

    public int getPostCount() {
        return this.mSharedPreferences.getInt(SHARED_PREF_MYPAGE_POST_COUNT, 0);
    }

    /**
     * Treats both a missing and an empty nickname as not set. Each getNickname call rebuilds the
     * key and reads the preferences again.
     */
    public boolean isNickNameSet() {
        if (getNickname() == null || getNickname().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Null is ignored, and a listener already in the list is not added again.
     */
    public final void registerListener(ICommunityDataListener listener) {
        if (listener == null) {
            return;
        }

        if (!this.mListeners.contains(listener)) {
            this.mListeners.add(listener);
        }
    }

    public void setCommentCount(int count) {
        long[] dec = new long[2];
        dec[1] = 1;
        long previous = dec[0];
        // Same masking round trip as in updateSharedPref: the value passed on equals count, and it
        // is masked again inside updateSharedPref before putInt.
        dec[0] = (previous != 0L ? previous ^ 0x90807E77386633F8L : previous) >>> 32 << 32 ^ (long) count << 32 >>> 32 ^ 0x90807E77386633F8L;
        String str = stringCache[5];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[5] = str;
        }
        long stored = dec[0];
        // Slot 5 was filled by the static block, so this is the same key that getCommentCount
        // reads.
        updateSharedPref(str, (int) ((stored != 0L ? stored ^ 0x90807E77386633F8L : stored) << 32 >> 32));
    }

    /**
     * Writes under slot 7, the key that getDraftsCount reads. The mask round trip leaves count
     * unchanged.
     */
    public void setDraftsCount(int count) {
        long[] dec = new long[2];
        dec[1] = 1;
        long previous = dec[0];
        dec[0] = (previous != 0L ? previous ^ 0x36B0C6317097C23L : previous) >>> 32 << 32 ^ (long) count << 32 >>> 32 ^ 0x36B0C6317097C23L;
        String str = stringCache[7];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[7] = str;
        }
        long stored = dec[0];
        updateSharedPref(str, (int) ((stored != 0L ? stored ^ 0x36B0C6317097C23L : stored) << 32 >> 32));
    }

    /**
     * Writes under slot 6, the key that getFavoriteCount reads. The mask round trip leaves count
     * unchanged.
     */
    public void setFavoriteCount(int count) {
        long[] dec = new long[2];
        dec[1] = 1;
        long previous = dec[0];
        dec[0] = (previous != 0L ? previous ^ 0xF7899EA9D030AED6L : previous) >>> 32 << 32 ^ (long) count << 32 >>> 32 ^ 0xF7899EA9D030AED6L;
        String str = stringCache[6];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[6] = str;
        }
        long stored = dec[0];
        updateSharedPref(str, (int) ((stored != 0L ? stored ^ 0xF7899EA9D030AED6L : stored) << 32 >> 32));
    }

    /**
     * Stores the nickname under the current user and mode key, then notifies listeners.
     */
    public void setNickname(String nickname) {
        StringBuilder stringBuilder = new StringBuilder();
        String str = stringCache[1];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[1] = str;
        }

        String postfix;
        stringBuilder = stringBuilder.append(str).append(CommonData.getInstance().getSaUserId());

        if (CommonData.getInstance().isOsBetaMode()) {
            postfix = stringCache[2];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[2] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        } else {
            postfix = stringCache[3];
            if (postfix == null) {
                postfix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[3] = postfix;
            }
            stringBuilder = stringBuilder.append(postfix);
        }

        String string = stringBuilder.toString();
        updateSharedPref(string, nickname);
        // Runs after the commit, so listeners that call getNickname in onDataChange see the new
        // value.
        notifyListeners();
    }

    /**
     * Writes under slot 4, the key that getPostCount reads. The mask round trip leaves count
     * unchanged.
     */
    public void setPostCount(int count) {
        long[] dec = new long[2];
        dec[1] = 1;
        long previous = dec[0];
        dec[0] = (previous != 0L ? previous ^ 0xE3FD797A411AA405L : previous) >>> 32 << 32 ^ (long) count << 32 >>> 32 ^ 0xE3FD797A411AA405L;
        String str = stringCache[4];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[4] = str;
        }
        long stored = dec[0];
        updateSharedPref(str, (int) ((stored != 0L ? stored ^ 0xE3FD797A411AA405L : stored) << 32 >> 32));
    }

    /**
     * Null is ignored. Removal takes effect for later notifyListeners passes, not for one already
     * iterating.
     */
    public void unregisterListener(ICommunityDataListener listener) {
        if (listener == null) {
            return;
        }
        if (this.mListeners.contains(listener)) {
            this.mListeners.remove(listener);
        }
    }
}
