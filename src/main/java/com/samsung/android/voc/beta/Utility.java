/*
 * Static helpers for an Android app. They apply font files to view trees, sample bitmaps while
 * decoding, check and name installed packages, encrypt text with a password into Base64, build
 * query and link strings, format sizes and digits, and remove files recursively. Each text
 * constant they compare, join or pass to a library is built by xorChars (or xorFontChars),
 * interned and kept at a fixed slot of stringCache (or fontNameCache), filled on first use, so
 * methods reading the same slot share one value. The public encrypt and decrypt go through
 * getRawKey and then the private byte-array overloads, and decodeSampledBitmapFromResource calls
 * calculateInSampleSize between two decode passes. Most failures are logged under _TAG and
 * returned as null or false instead of thrown.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.android.voc.beta.common.enumeration.ActionLinkType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class Utility {
    /**
     * Holds the font file for each of the four text styles; applyFont reads the four fields
     * directly, picking one by the TextView's current style.
     */
    public static class FontFamilyFileInfo {
        /**
         * Two lazily filled slots holding the normal and bold file names passed by the no-argument
         * constructor.
         */
        public static final String[] fontNameCache = new String[2];
        protected String _normalFileName;
        protected String _boldFileName;
        protected String _italicFileName;
        protected String _boldItalicFileName;

        /**
         * Returns slot i, building it with xorFontChars and interning it on the first request; i
         * must be 0 or 1 or the array access throws.
         */
        private static String fontName(int i) {
            String str = fontNameCache[i];
            if (str == null) {
                str = new String(xorFontChars("".toCharArray(), new char[]{})).intern();
                fontNameCache[i] = str;
            }
            return str;
        }
        /**
         * Passes slot 0 as the normal file and slot 1 as the bold file, so, when both are
         * non-empty, italic falls back to the normal file and bold-italic to the bold file through
         * the cascade below.
         */
        public FontFamilyFileInfo() {
            this(fontName(0), fontName(1), null, null);
        }

        /**
         * Each later non-empty argument overrides what earlier ones set. Normal fills all four,
         * bold then sets bold and bold-italic, italic then sets italic and bold-italic, and an
         * explicit bold-italic is applied last. ("n","b","i",null) gives n, b, i and bold-italic
         * i, while ("n",null,null,null) gives n for all four. A null argument throws inside its
         * try and is caught, which skips only that step.
         */
        public FontFamilyFileInfo(String normalFileName, String boldFileName, String italicFileName, String boldItalicFileName) {
            try {
                if (normalFileName.length() > 0) {
                    _normalFileName = normalFileName;
                    _boldFileName = _normalFileName;
                    _italicFileName = _normalFileName;
                    _boldItalicFileName = _normalFileName;
                }
            } catch (NullPointerException neverThrown) {
            }
            try {
                if (boldFileName.length() > 0) {
                    _boldFileName = boldFileName;
                    _boldItalicFileName = _boldFileName;
                }
            } catch (NullPointerException neverThrown) {
            }
            try {
                if (italicFileName.length() > 0) {
                    _italicFileName = italicFileName;
                    _boldItalicFileName = _italicFileName;
                }
            } catch (NullPointerException neverThrown) {
            }
            try {
                if (boldItalicFileName.length() > 0) {
                    _boldItalicFileName = boldItalicFileName;
                }
            } catch (NullPointerException neverThrown) {
            }
        }

        /**
         * XORs data in place against key, restarting the key whenever it runs out, and returns the
         * same array: 5 chars of data with a 2-char key use key indices 0,1,0,1,0. Non-empty data
         * needs a non-empty key or key[0] throws, and XOR-ing twice with the same key restores the
         * input.
         */
        static char[] xorFontChars(char[] data, char[] key) {
            for (int i = 0, j = 0, length = data.length; i < length; ++i, ++j) {
                if (j >= key.length) { j = 0; }
                data[i] ^= key[j];
            }
            return data;
        }
    }

    /**
     * Tag for every Log.e call in this class; removeFile writes its debug lines under
     * FragmentBase's name instead.
     */
    private static final String _TAG = Utility.class.getSimpleName();


    /**
     * Shared lazily filled constants indexed by slot, all 18 of which are used. A slot stays null
     * until first read, then holds the interned result of xorChars, so every method reading that
     * slot gets the same string.
     */
    public static final String[] stringCache = new String[18];

    /**
     * Filled from slot 15, the same value decodeSampledBitmapFromResource compares against the
     * decoded MIME type.
     */
    private static final String MIMETYPE_JPEG;

    static {
        // Runs at class load, so slot 15 is already filled before any method reads it.
        String s = stringCache[15];
        if (s == null) {
            s = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[15] = s;
        }
        MIMETYPE_JPEG = s;
    }


    /**
     * One font file for all four styles, through the constructor's cascade, and no visit set.
     */
    public static void applyFont(final View rootView, final String fontPath) {
        applyFont(rootView, null, new FontFamilyFileInfo(fontPath, null, null, null));
    }

    /**
     * Walks the tree depth-first: a ViewGroup only recurses into its children, while a TextView
     * gets a typeface loaded from the slot 0 prefix followed by the file for its current style. A
     * null root or font info, or a root already in visitSet, ends that branch; the set is only
     * read here, never filled. Other view types are left untouched.
     */
    public static void applyFont(final View rootView, Set<View> visitSet, FontFamilyFileInfo fontFamilyFileInfo) {
        if (rootView == null) {
            return;
        }
        if (visitSet != null && visitSet.contains(rootView)) {
            return;
        }
        if (fontFamilyFileInfo == null) {
            return;
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                View v = vg.getChildAt(i);
                applyFont(v, visitSet, fontFamilyFileInfo);
            }
        }
        else if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            Typeface typeface = textView.getTypeface();
            // A TextView without a typeface is treated as the default, whose style selects the
            // normal file.
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            StringBuilder typefaceStyle = new StringBuilder();
            String s = stringCache[0];
            if (s == null) {
                s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                stringCache[0] = s;
            }
            typefaceStyle.append(s);
            switch (typeface.getStyle()) {
                case Typeface.BOLD: {
                    typefaceStyle.append(fontFamilyFileInfo._boldFileName);
                    break;
                }
                case Typeface.ITALIC: {
                    typefaceStyle.append(fontFamilyFileInfo._italicFileName);
                    break;
                }
                case Typeface.BOLD_ITALIC: {
                    typefaceStyle.append(fontFamilyFileInfo._boldItalicFileName);
                    break;
                }
                case Typeface.NORMAL:
                default: {
                    typefaceStyle.append(fontFamilyFileInfo._normalFileName);
                    break;
                }
            }
            // The style was read from the old typeface before it is replaced here, so a bold
            // TextView receives the bold file.
            textView.setTypeface(Typeface.createFromFile(typefaceStyle.toString()));
        }
    }

    /**
     * Expects options filled by a bounds-only decode. For a 4000x3000 image and a 1000x750 request
     * the halves are 2000x1500; the loop doubles at 1 and at 2, then stops at 4 because 1500/4 =
     * 375 is below 750, so 4 is returned and the decode comes out 1000x750. An image already
     * within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * True only when the package exists, its versionCode is at least packageVersionCode, and it is
     * enabled. A null or empty name, a null context or package manager, or an unknown package
     * gives false.
     */
    public static boolean checkPackageInstalled(Context context, String packageName, int packageVersionCode) {
        boolean isInstalled = false;

        if (packageName != null && packageName.length() > 0 && context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    if (packageInfo != null) {
                        if (packageVersionCode <= packageInfo.versionCode) {
                            // Application info is fetched only after the version check passes, and
                            // its enabled flag becomes the result.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                            if (applicationInfo != null) {
                                isInstalled = applicationInfo.enabled;
                            }
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }
            }
        }
        return isInstalled;
    }

    /**
     * Serializes any object, not only maps, with a fresh Jackson ObjectMapper.
     */
    public static String convertMapToJson(Object variableObject) {
        String resultValue = "";

        if (variableObject != null) {
            ObjectMapper mapper = new ObjectMapper();
            // Reset so that a serialization failure returns null, while a null input keeps the
            // empty string; callers can tell the two cases apart.
            resultValue = null;
            try {
                resultValue = mapper.writeValueAsString(variableObject);
            }
            catch (JsonProcessingException e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

        return resultValue;
    }

    /**
     * The file is read twice, first for bounds only and then for pixels. A reqHeight of 0 or less
     * keeps the default sample size even when reqWidth is positive.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        if (reqHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        String s = stringCache[15];
        if (s == null) {
            s = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[15] = s;
        }
        // A MIME type equal to slot 15 gets RGB_565, which stores two bytes per pixel and no
        // alpha, half the memory of ARGB_8888.
        if (s.equals(options.outMimeType)) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Derives the key from the password bytes with getRawKey, Base64-decodes the text and decrypts
     * it, converting bytes with the platform default charset both ways. Any failure, including a
     * null key, yields null. Text from encrypt is recovered only if getRawKey returns the same key
     * bytes for the same password.
     */
    public static String decrypt(String _private, String _string) {
        String resultValue = null;

        if (_private != null && _string != null) {
            try {
                byte[] bytes = decrypt(getRawKey(_private.getBytes()), Base64.decode(_string.getBytes(), Base64.DEFAULT));
                if (bytes != null) {
                    resultValue = new String(bytes);
                }
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

        return resultValue;
    }

    /**
     * Key spec and cipher both take the slot 3 algorithm name, so the key matches the cipher; a
     * null key or input returns null without trying.
     */
    private static byte[] decrypt(byte[] _private, byte[] _string) {
        byte[] bytes = null;

        if (_private != null && _string != null) {
            try {
                String s = stringCache[3];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[3] = s;
                }
                SecretKeySpec skeySpec = new SecretKeySpec(_private, s);
                s = stringCache[3];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[3] = s;
                }
                Cipher cipher = Cipher.getInstance(s);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                bytes = cipher.doFinal(_string);
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

        return bytes;
    }

    /**
     * Scales by display density and truncates toward zero: 16 dp at density 2.0 gives 32, and 3 dp
     * at 1.5 gives 4.5, cast to 4.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Mirror of decrypt: the password becomes a key via getRawKey, the bytes are encrypted, then
     * Base64-encoded with DEFAULT flags, which break long output into lines. If the inner encrypt
     * returns null, Base64.encode throws and the catch returns null.
     */
    public static String encrypt(String _private, String _string) {
        String resultValue = null;

        if (_private != null && _string != null) {
            try {
                byte[] bytes = Base64.encode(encrypt(getRawKey(_private.getBytes()), _string.getBytes()), Base64.DEFAULT);
                if (bytes != null) {
                    resultValue = new String(bytes);
                }
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

        return resultValue;
    }

    private static byte[] encrypt(byte[] _private, byte[] _string) {
        byte[] bytes = null;

        if (_private != null && _string != null) {
            try {
                String s = stringCache[3];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[3] = s;
                }
                SecretKeySpec skeySpec = new SecretKeySpec(_private, s);
                s = stringCache[3];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[3] = s;
                }
                Cipher cipher = Cipher.getInstance(s);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                bytes = cipher.doFinal(_string);
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

        return bytes;
    }

    /**
     * Joins the elements with the slot 7 separator; a null array returns null and an empty one
     * returns the empty string. The separator is added only once the builder holds text, so
     * leading empty strings add none: {"", "a"} yields "a".
     */
    public static String extractStrings(String[] strings) {
        String resultValue = null;
        if (strings != null) {
            StringBuilder stringBuilder = new StringBuilder();
            String s;
            for (int i = 0, stringLength = strings.length; i < stringLength; ++i) {
                s = strings[i];
                if (stringBuilder.length() > 0) {
                    s = stringCache[7];
                    if (s == null) {
                        s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        stringCache[7] = s;
                    }
                    stringBuilder.append(s);
                }
                stringBuilder.append(strings[i]);
            }
            resultValue = stringBuilder.toString();
        }
        return resultValue;
    }

    /**
     * Builds countOfWords words, each with a new Random. Letters run from firstLetterOfLetters up
     * to but not including lastLetterOfLetters, and each word has between one and maxLetters - 1
     * of them. maxLetters must be at least 2 and lastLetterOfLetters above firstLetterOfLetters,
     * since nextInt throws on a bound of zero or less. A count of zero or less returns an empty
     * list.
     */
    public static List<String> generateRandomWordList(int countOfWords, int maxLetters, char firstLetterOfLetters, char lastLetterOfLetters) {
        List<String> resultValue = new ArrayList<String>();
        for (int i = 0; i < countOfWords; ++i) {
            StringBuilder stringBuilder = new StringBuilder();
            Random random = new Random();
            // The length bound is drawn anew on every iteration.
            for (int j = 0; j < random.nextInt(maxLetters - 1) + 1; ++j) {
                stringBuilder.append(Character.toString((char) (random.nextInt(lastLetterOfLetters - firstLetterOfLetters) + firstLetterOfLetters)));
            }
            resultValue.add(stringBuilder.toString());
        }
        return resultValue;
    }

    /**
     * Only WEB with a non-empty map builds a link. It starts with the slot 16 prefix, then
     * appends, for each entry, the key, the slot 17 separator, the value and the slot 9 joiner, so
     * the joiner also trails the last pair. Pairs follow the map's iteration order and are not
     * encoded here. Other cases return the empty string, and a null actionLinkType throws when the
     * switch reads it.
     */
    public static String getActionLink(ActionLinkType actionLinkType, Map<String, String> parameters) {
        String resultValue = "";
        switch (actionLinkType) {
            case WEB:
                if (parameters != null && parameters.size() > 0) {
                    resultValue = stringCache[16];
                    if (resultValue == null) {
                        resultValue = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        stringCache[16] = resultValue;
                    }
                    for (Map.Entry<String, String> entry : parameters.entrySet()) {
                        String s = stringCache[17];
                        if (s == null) {
                            s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                            stringCache[17] = s;
                        }
                        String s2 = stringCache[9];
                        if (s2 == null) {
                            s2 = new String(xorChars("".toCharArray(), new char[]{})).intern();
                            stringCache[9] = s2;
                        }
                        resultValue = new StringBuilder().append(resultValue).append(entry.getKey()).append(s).append(entry.getValue()).append(s2).toString();
                    }
                }
                break;
            default:
                break;
        }
        return resultValue;
    }

    /**
     * Returns the package's label, or null when the context or name is null or the package is
     * unknown; the unknown case is also logged.
     */
    public static String getApplicationName(Context context, String packageName) {
        String applicationName = null;

        if (context != null && packageName != null) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.e(_TAG, e.getMessage(), e);
            }
            applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
        }

        return applicationName;
    }


    /**
     * Picks the unit by the thresholds 1024 and 1024*1024: 512 gives 512 in bytes, 1536 gives 1.5
     * in KB, and 3145728 gives 3.0 in MB, with anything larger staying in MB. Negative sizes fall
     * to the MB branch. Unit strings come from VocApplication's context.
     */
    public static String getHumanFriendlySizeString(long size){
        final int sizeReferenceValue = 1024;
        final int llimit = sizeReferenceValue * sizeReferenceValue;
        String sizeUnit = null;
        float sizeValue = size;
        if (size >= 0 && size < sizeReferenceValue){
            sizeUnit = VocApplication.getContext().getResources().getString(R.string.unit_b);
            sizeValue = size;
        }
        else if(size >= sizeReferenceValue && size < llimit){
            sizeUnit = VocApplication.getContext().getResources().getString(R.string.unit_kb);
            sizeValue = (float) size / sizeReferenceValue;
        }
        else{
            sizeUnit = VocApplication.getContext().getResources().getString(R.string.unit_mb);
            sizeValue = (float) size / llimit;
        }
        StringBuilder sizeString = new StringBuilder();
        String s = stringCache[6];
        if (s == null) {
            s = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[6] = s;
        }
        // The value is formatted with the slot 6 pattern, and the localized unit is appended
        // directly after it.
        sizeString.append(String.format(s, sizeValue));
        sizeString.append(sizeUnit);
        return sizeString.toString();
    }

    /**
     * Turns password bytes into a 256-bit key. A KeyGenerator for the slot 3 algorithm draws from
     * a SecureRandom (algorithm slot 4, provider slot 5) seeded with the password, so the key
     * repeats only as far as that provider's output depends on the seed alone. Errors such as a
     * missing provider are logged and give null.
     */
    private static byte[] getRawKey(byte[] _key) {
        byte[] key = null;

        try {
            String s = stringCache[3];
            if (s == null) {
                s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                stringCache[3] = s;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(s);
            s = stringCache[4];
            if (s == null) {
                s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                stringCache[4] = s;
            }
            String s2 = stringCache[5];
            if (s2 == null) {
                s2 = new String(xorChars("".toCharArray(), new char[]{})).intern();
                stringCache[5] = s2;
            }
            SecureRandom secureRandom = SecureRandom.getInstance(s, s2);
            // Seeding happens before the generator produces any bytes, and that seeded state then
            // feeds key generation.
            secureRandom.setSeed(_key);
            keyGenerator.init(256, secureRandom);
            key = keyGenerator.generateKey().getEncoded();
        } catch (Exception e) {
            Log.e(_TAG, e.getMessage(), e);
        }

        return key;
    }

    /**
     * Appends query to uriString after a joiner: slot 9 when uriString already contains the slot 8
     * text, slot 8 otherwise. The same slot 9 joiner separates pairs in getActionLink. A null or
     * empty uriString returns null, and a null or empty query returns uriString unchanged.
     */
    public static String getUriStringWithQuery(String uriString, String query) {
        String resultValue = null;

        if (uriString != null && uriString.length() != 0) {
            StringBuilder stringBuilder = new StringBuilder(uriString);
            if (query != null && query.length() > 0) {
                String s = stringCache[8];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[8] = s;
                }
                if (uriString.contains(s)) {
                    s = stringCache[9];
                    if (s == null) {
                        s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        stringCache[9] = s;
                    }
                }
                else {
                    s = stringCache[8];
                    if (s == null) {
                        s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        stringCache[8] = s;
                    }
                }
                stringBuilder.append(s);
                stringBuilder.append(query);
            }

            resultValue = stringBuilder.toString();
        }

        return resultValue;
    }

    /**
     * Reads layout direction from the application context's current configuration, not from any
     * particular view.
     */
    public static boolean isRTL() {
        Resources resources = VocApplication.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Same cycling in-place XOR as FontFamilyFileInfo.xorFontChars; every stringCache slot is
     * built through it and then interned.
     */
    static char[] xorChars(char[] data, char[] key) {
        for (int i = 0, j = 0, length = data.length; i < length; ++i, ++j) {
            if (j >= key.length) { j = 0; }
            data[i] ^= key[j];
        }
        return data;
    }

    /**
     * Three passes with cached values: drop every match of slot 13, replace every match of slot 12
     * with slot 14, then cut one character if the result ends with slot 14. replaceAll treats
     * slots 12 and 13 as regular expressions, so special characters in them act as regex syntax. A
     * null date throws.
     */
    public static String removeDateSeparatorChar(String date) {
        String sourceSeparatorChar = stringCache[12];
        if (sourceSeparatorChar == null) {
            sourceSeparatorChar = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[12] = sourceSeparatorChar;
        }
        String destSeparatorChar = stringCache[13];
        if (destSeparatorChar == null) {
            destSeparatorChar = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[13] = destSeparatorChar;
        }
        date = date.replaceAll(destSeparatorChar, "");
        destSeparatorChar = stringCache[14];
        if (destSeparatorChar == null) {
            destSeparatorChar = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[14] = destSeparatorChar;
        }
        date = date.replaceAll(sourceSeparatorChar, destSeparatorChar);
        destSeparatorChar = stringCache[14];
        if (destSeparatorChar == null) {
            destSeparatorChar = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[14] = destSeparatorChar;
        }
        if (date.endsWith(destSeparatorChar)) {
            date = date.substring(0, date.length() - 1);
        }
        return date;
    }

    /**
     * Returns false for null or missing input and for a directory that cannot be listed, which
     * logs the slot 2 message. Otherwise it returns true whether or not deletions succeeded, since
     * each delete result is only logged as the slot 1 prefix plus true or false under
     * FragmentBase's tag.
     */
    public static boolean removeFile(File fileNode) {
        if (fileNode != null && fileNode.exists()) {
            if (fileNode.isDirectory()) {
                File[] files = fileNode.listFiles();
                if (files != null) {
                    // Files are deleted recursively; the directories themselves are kept.
                    for (int i = 0, count = files.length; i < count; ++i) {
                        File file = files[i];
                        if (file != null) {
                            if (file.isDirectory()) {
                                removeFile(file);
                            }
                            else {
                                boolean deleted = file.delete();
                                String s = stringCache[1];
                                if (s == null) {
                                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                                    stringCache[1] = s;
                                }
                                Log.d(FragmentBase.class.getSimpleName(), new StringBuilder().append(s).append(deleted).toString());
                            }
                        }
                    }
                    return true;
                }
                else {
                    Log.e(_TAG, stringCache[2] != null ? stringCache[2] : (stringCache[2] = new String(xorChars("".toCharArray(), new char[]{})).intern()));
                    return false;
                }
            }
            // Reached only for non-directories, since the directory branch always returns.
            boolean deleted = fileNode.delete();
            String s = stringCache[1];
            if (s == null) {
                s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                stringCache[1] = s;
            }
            Log.d(FragmentBase.class.getSimpleName(), new StringBuilder().append(s).append(deleted).toString());
            return true;
        }
        return false;
    }

    /**
     * Mirrors the image horizontally when the default locale's country equals slot 11. Otherwise
     * the scale is left as it was, so an already mirrored view is not reset.
     */
    public static void setSupportArabicImage(ImageView imageView) {
        String country = Locale.getDefault().getCountry();
        String s2 = stringCache[11];
        if (s2 == null) {
            s2 = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[11] = s2;
        }
        if (country.equals(s2)) {
            imageView.setScaleX(-1);
        }
    }

    /**
     * When the default locale's country equals slot 11, each ASCII digit becomes the Arabic-Indic
     * digit at the same offset from U+0660 and other characters are kept. For example, "012-34"
     * becomes U+0660 U+0661 U+0662 "-" U+0663 U+0664. Otherwise the input, even null, is returned
     * as is; under the matching country a null input throws.
     */
    public static String supportArabicNumber(String countryNumber) {
        String country = Locale.getDefault().getCountry();
        String s2 = stringCache[11];
        if (s2 == null) {
            s2 = new String(xorChars("".toCharArray(), new char[]{})).intern();
            stringCache[11] = s2;
        }
        if (country.equals(s2)) {
            final char[] numbers = new char[]{
                /* 0 */(char) 0x660,  (char) 0x661 /* 1 */,    (char) 0x662 /* 2 */,    (char) 0x663 /* 3 */,   (char) 0x664 /* 4 */,
                (char) 0x665 /* 5 */,    (char) 0x666 /* 6 */,    (char) 0x667 /* 7 */,   (char) 0x668 /* 8 */,   (char) 0x669 /* 9 */
            };
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0, count = countryNumber.length(); i < count; ++i) {
                if (countryNumber.charAt(i) >= '0' && countryNumber.charAt(i) <= '9') {
                    // The range check above keeps num within 0..9, the table's indices.
                    int num = countryNumber.charAt(i) - '0';
                    char ch = numbers[num];
                    stringBuilder.append(ch);
                }
                else {
                    stringBuilder.append(countryNumber.charAt(i));
                }
            }
            countryNumber = stringBuilder.toString();
        }
        return countryNumber;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise it is form-encoded with the slot 10
     * charset name, so a space becomes "+", and an unsupported charset is logged and yields null.
     */
    public static String urlEncode(String input){
        String resultValue = input;
        if (input != null && input.length() != 0){
            resultValue = null;
            try
            {
                String s = stringCache[10];
                if (s == null) {
                    s = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    stringCache[10] = s;
                }
                resultValue = URLEncoder.encode(input, s);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(_TAG, e.getMessage(), e);
            }
        }
        return resultValue;
    }
}
