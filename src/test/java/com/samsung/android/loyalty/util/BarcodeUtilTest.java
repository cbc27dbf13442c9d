/*
 * Tests that BarcodeUtil.encodeAsBitmap renders a code at exactly the requested size using only
 * opaque black and fully transparent pixels. They also check that a null format is rejected with a
 * NullPointerException.
 */
package com.samsung.android.loyalty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BarcodeUtilTest {
    @Test
    public void voucherCodeIsDrawnAsBlackBarsOnTransparent() throws Exception {
        Bitmap bitmap = BarcodeUtil.encodeAsBitmap("1234567890128", BarcodeFormat.CODE_128, 300, 80);

        assertEquals(300, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        // Scans the middle row (y = 40 of 80). Every one of the 300 pixels must be one of the two
        // colours, so black plus clear equals the width, and each colour must occur at least once.
        int black = 0, clear = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, 40);
            if (pixel == Color.BLACK) black++;
            if (pixel == Color.TRANSPARENT) clear++;
        }
        assertTrue(black > 0);
        assertTrue(clear > 0);
        assertEquals(bitmap.getWidth(), black + clear);
    }

    @Test(expected = NullPointerException.class)
    public void missingFormatIsRefused() throws Exception {
        // The cast picks the overload taking a BarcodeFormat for the null argument.
        BarcodeUtil.encodeAsBitmap("123", (BarcodeFormat) null, 100, 50);
    }
}
