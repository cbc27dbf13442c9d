/*
 * Sets up a Button as a sign-in button from a size (0 to 2) and a color scheme (0 or 1). The
 * public zza(Resources, int, int) checks both values through zzx.zza, then applies bold type and
 * minimum size, picks a background drawable (zzb) and sets the text color and label (zzc). The
 * size chooses between text and icon backgrounds and between a short, long or empty label; zzd
 * turns the scheme into the dark or light resource ID. Each method unpacks its masked longs before
 * every use, and any unexpected value ends in an IllegalStateException.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.R;

// Integer arguments are kept packed in XOR-masked longs: the low 32 bits hold one value, the high 32 bits another.
public final class zzab extends Button {
    /**
     * Lazily filled cache of message strings, indexed 0 to 4; each slot is decoded and interned on
     * first use and reused afterwards.
     */
    public static final String[] decodedStrings = new String[5];

    /**
     * XORs each char in place with the key, cycling the key index back to 0 after its last char,
     * and returns the same array it was given.
     */
    static char[] xorDecode(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key[keyIndex] ^ chars[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    public zzab(Context context) {
        // Delegates with a null attribute set, so only the default style given below applies.
        this(context, null);
    }

    public zzab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 16842824);
    }

    /**
     * Applies the base look: bold default typeface, 14-unit text, and a minimum width and height
     * of 48 scaled by display density.
     */
    private void zza(Resources resources) {
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(14.0f);
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example density 1.5
        // gives 72.5 and 72, and density 2.0 gives 96.5 and 96.
        setMinHeight((int) ((48.0f * density) + 0.5f));
        setMinWidth((int) ((48.0f * density) + 0.5f));
    }

    /**
     * Chooses the background drawable: sizes 0 and 1 use the text drawables, size 2 the icon
     * drawables, and zzd picks dark or light by scheme.
     */
    private void zzb(Resources resources, int size, int colorScheme) {
        long[] packed = new long[3];
        packed[2] = 3L;
        long slot = packed[0];
        // A zero slot is read as unwritten; otherwise it is unmasked with the key first. Writing
        // size 2 into an empty slot stores 2 XOR key, and reading it back XORs the key away again.
        packed[0] = (slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >>> 32 << 32 ^ (long) size << 32 >>> 32 ^ 0x5443bd73a9be8ddaL;
        slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) << 32 >>> 32 ^ (long) colorScheme << 32 ^ 0x5443bd73a9be8ddaL;
        slot = packed[1];
        // The low half of packed[1] starts at -1, stored as 0xFFFFFFFF, and means that no drawable
        // has been chosen yet.
        packed[1] = (slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >>> 32 << 32 ^ (long) -1 << 32 >>> 32 ^ 0x5443bd73a9be8ddaL;
        slot = packed[0];
        // The low half is read with a left then arithmetic right shift so that negative ints keep
        // their sign, for example 0xFFFFFFFF reads back as -1.
        switch ((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) << 32 >> 32)) {
            case 0:
            case 1: {
                slot = packed[0];
                // The high half of packed[0] holds the color scheme; the returned ID is clipped to
                // 32 bits before it goes into the low half of packed[1].
                long resourceId = (long) zzd((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >> 32),
                        R.drawable.common_signin_btn_text_dark, R.drawable.common_signin_btn_text_light) << 32 >>> 32;
                slot = packed[1];
                packed[1] = (slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >>> 32 << 32 ^ resourceId ^ 0x5443bd73a9be8ddaL;
                break;
            }
            case 2: {
                slot = packed[0];
                long resourceId = (long) zzd((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >> 32),
                        R.drawable.common_signin_btn_icon_dark, R.drawable.common_signin_btn_icon_light) << 32 >>> 32;
                slot = packed[1];
                packed[1] = (slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) >>> 32 << 32 ^ resourceId ^ 0x5443bd73a9be8ddaL;
                break;
            }
            default: {
                StringBuilder message = new StringBuilder();
                String prefix = decodedStrings[2];
                if (prefix == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(), new char[]{});
                    prefix = new String(chars).intern();
                    decodedStrings[2] = prefix;
                }
                StringBuilder withPrefix = message.append(prefix);
                slot = packed[0];
                String text = withPrefix.append((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) << 32 >> 32)).toString();
                throw new IllegalStateException(text);
            }
        }
        slot = packed[1];
        // A low half still at -1 means no case above stored an ID, so the method throws instead of
        // loading a resource.
        if ((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) << 32 >> 32) == -1) {
            String message = decodedStrings[3];
            if (message == null) {
                char[] chars = xorDecode(""
                        .toCharArray(), new char[]{});
                message = new String(chars).intern();
                decodedStrings[3] = message;
            }
            throw new IllegalStateException(message);
        }
        slot = packed[1];
        // Loads the chosen drawable only after both checks above have passed.
        setBackgroundDrawable(resources.getDrawable((int) ((slot != 0L ? slot ^ 0x5443bd73a9be8ddaL : slot) << 32 >> 32)));
    }

    /**
     * Sets the text color list for the scheme, then the label for the size: 0 gives the short
     * text, 1 the long text, 2 no text.
     */
    private void zzc(Resources resources, int size, int colorScheme) {
        long[] packed = new long[3];
        packed[2] = 3L;
        long slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) >>> 32 << 32 ^ (long) size << 32 >>> 32 ^ 0xe991c23cd69b2ad1L;
        slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) << 32 >>> 32 ^ (long) colorScheme << 32 ^ 0xe991c23cd69b2ad1L;
        slot = packed[0];
        // zzd maps scheme 0 to the dark color list and scheme 1 to the light one.
        long colorId = (long) zzd((int) ((slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) >> 32),
                R.color.common_signin_btn_text_dark, R.color.common_signin_btn_text_light) << 32 >>> 32;
        slot = packed[1];
        packed[1] = (slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) >>> 32 << 32 ^ colorId ^ 0xe991c23cd69b2ad1L;
        slot = packed[1];
        setTextColor(resources.getColorStateList((int) ((slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) << 32 >> 32)));
        slot = packed[0];
        switch ((int) ((slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) << 32 >> 32)) {
            case 0:
                setText(resources.getString(R.string.common_signin_button_text));
                return;
            case 1:
                setText(resources.getString(R.string.common_signin_button_text_long));
                return;
            case 2:
                // Size 2 is the icon-only form, so the label is cleared.
                setText(null);
                return;
            default: {
                StringBuilder message = new StringBuilder();
                String prefix = decodedStrings[2];
                if (prefix == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(), new char[]{});
                    prefix = new String(chars).intern();
                    decodedStrings[2] = prefix;
                }
                StringBuilder withPrefix = message.append(prefix);
                slot = packed[0];
                String text = withPrefix.append((int) ((slot != 0L ? slot ^ 0xe991c23cd69b2ad1L : slot) << 32 >> 32)).toString();
                throw new IllegalStateException(text);
            }
        }
    }

    /**
     * Returns darkId for scheme 0 and lightId for scheme 1; any other scheme throws.
     */
    private int zzd(int colorScheme, int darkId, int lightId) {
        long[] packed = new long[3];
        packed[2] = 3L;
        long slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) >>> 32 << 32 ^ (long) colorScheme << 32 >>> 32 ^ 0x121a473b332bb9aaL;
        slot = packed[0];
        // packed[0] keeps the scheme in its low half and darkId in its high half; lightId goes
        // into the low half of packed[1].
        packed[0] = (slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) << 32 >>> 32 ^ (long) darkId << 32 ^ 0x121a473b332bb9aaL;
        slot = packed[1];
        packed[1] = (slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) >>> 32 << 32 ^ (long) lightId << 32 >>> 32 ^ 0x121a473b332bb9aaL;
        slot = packed[0];
        switch ((int) ((slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) << 32 >> 32)) {
            case 0:
                slot = packed[0];
                // The high half is read with an arithmetic shift, so the 32-bit ID comes back
                // exactly.
                return (int) ((slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) >> 32);
            case 1:
                slot = packed[1];
                return (int) ((slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) << 32 >> 32);
            default: {
                StringBuilder message = new StringBuilder();
                String prefix = decodedStrings[4];
                if (prefix == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(), new char[]{});
                    prefix = new String(chars).intern();
                    decodedStrings[4] = prefix;
                }
                StringBuilder withPrefix = message.append(prefix);
                slot = packed[0];
                String text = withPrefix.append((int) ((slot != 0L ? slot ^ 0x121a473b332bb9aaL : slot) << 32 >> 32)).toString();
                throw new IllegalStateException(text);
            }
        }
    }

    /**
     * Entry point; the size must be in [0, 3) and the scheme in [0, 2), and each check is handed
     * to zzx.zza with a message and the offending value.
     */
    public void zza(Resources resources, int size, int colorScheme) {
        long[] packed = new long[2];
        packed[1] = 2L;
        long slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >>> 32 << 32 ^ (long) size << 32 >>> 32 ^ 0x47e249d8457d8c81L;
        slot = packed[0];
        packed[0] = (slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >>> 32 ^ (long) colorScheme << 32 ^ 0x47e249d8457d8c81L;
        slot = packed[0];
        boolean validSize;
        // Range test as two steps: a negative size is invalid at once, otherwise it must be below
        // 3, so -1 and 3 both fail.
        if ((int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >> 32) >= 0) {
            slot = packed[0];
            validSize = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >> 32) < 3;
        } else {
            validSize = false;
        }
        String sizeMessage = decodedStrings[0];
        if (sizeMessage == null) {
            char[] chars = xorDecode(""
                    .toCharArray(), new char[]{});
            sizeMessage = new String(chars).intern();
            decodedStrings[0] = sizeMessage;
        }
        Object[] sizeArgs = new Object[1];
        slot = packed[0];
        sizeArgs[0] = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >> 32);
        zzx.zza(validSize, sizeMessage, sizeArgs);
        slot = packed[0];
        boolean validScheme;
        // Same test for the scheme in the high half, with an upper bound of 2.
        if ((int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >> 32) >= 0) {
            slot = packed[0];
            validScheme = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >> 32) < 2;
        } else {
            validScheme = false;
        }
        String schemeMessage = decodedStrings[1];
        if (schemeMessage == null) {
            char[] chars = xorDecode(""
                    .toCharArray(), new char[]{});
            schemeMessage = new String(chars).intern();
            decodedStrings[1] = schemeMessage;
        }
        Object[] schemeArgs = new Object[1];
        slot = packed[0];
        schemeArgs[0] = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >> 32);
        zzx.zza(validScheme, schemeMessage, schemeArgs);
        // Base styling comes before the background and text steps, which may throw for values they
        // do not handle.
        zza(resources);
        slot = packed[0];
        int unpackedSize = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >> 32);
        slot = packed[0];
        // Both halves are unpacked again just before each call, so zzb and zzc receive plain ints.
        zzb(resources, unpackedSize, (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >> 32));
        slot = packed[0];
        unpackedSize = (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) << 32 >> 32);
        slot = packed[0];
        zzc(resources, unpackedSize, (int) ((slot != 0L ? slot ^ 0x47e249d8457d8c81L : slot) >> 32));
    }
}
