/*
 * Builds bitmaps from a drawable resource or a content Uri, and blurs a bitmap with a RenderScript
 * intrinsic. The resource overload of blur decodes first and passes the result to the Bitmap
 * overload, which releases all four RenderScript objects it creates before returning.
 */
package com.samsung.android.loyalty.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap blur(Context context, int resId, int radius) {
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return blur(context, bitmap, radius);
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // The blur result is written into a mutable copy with the source's config, not into the
        // source bitmap.
        Bitmap outBitmap = bitmap.copy(bitmap.getConfig(), true);
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());

        // U8_4 means four 8-bit channels per pixel; radius is passed through unchecked, and
        // ScriptIntrinsicBlur accepts only values above 0 up to 25.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(input);
        theIntrinsic.forEach(output);
        // This copy must come before the destroy calls below, which free the output allocation it
        // reads from.
        output.copyTo(outBitmap);

        theIntrinsic.destroy();
        input.destroy();
        output.destroy();
        rs.destroy();

        return outBitmap;
    }

    /**
     * Returns null if context is null or the image cannot be read, because every exception is
     * printed and swallowed.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri){
        Bitmap img = null;
        if (context == null) {
            return img;
        }
        ContentResolver cr = context.getContentResolver();
        try {
            img = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

}
