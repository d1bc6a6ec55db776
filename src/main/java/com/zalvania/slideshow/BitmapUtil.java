/*
 * Static helpers that turn image files and bitmaps into a wanted size. The decoders read only the
 * bounds first, then decode again with a power-of-two inSampleSize. transform scales a bitmap to
 * cover a target and crops around the centre. bitmapTransform chooses between that cover-and-crop
 * and a fit-inside scale by the fit setting read through ConfigUtils. No state is kept; callers
 * own every bitmap returned.
 */
package com.zalvania.slideshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decoding and scaling helpers for the preview, the folder thumbnails and the wallpaper.
 */
public class BitmapUtil {

    /**
     * The text after the last dot in lower case, so "photo.JPG" gives "jpg". Null when there is none.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return null;
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * Decodes the file sampled down by powers of two to about maxNumOfPixels pixels, while its
     * shorter side stays at least minSideLength. Null when the file does not decode.
     */
    public static Bitmap makeBitmap(int minSideLength, int maxNumOfPixels, String path,
                                    BitmapFactory.Options options) {
        if (options == null)
            options = new BitmapFactory.Options();
        // Bounds pass: decodeFile fills only outWidth and outHeight, so the sample size is chosen
        // before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Doubles while one more halving would still leave at least maxNumOfPixels and a shorter
        // side of at least minSideLength. For 1000x800 with 75 and 10000, steps 2, 4 and 8 pass
        // (at 8: 125x100 = 12500 and 100), then 62x50 = 3100 fails, so 8 is used and the decode is
        // 125x100.
        while ((long) (options.outWidth / (sampleSize * 2)) * (options.outHeight / (sampleSize * 2)) >= maxNumOfPixels
                && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= minSideLength)
            sampleSize *= 2;

        options.inSampleSize = sampleSize;
        // Without resetting this, the second decodeFile would again fill only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the source to cover targetWidth x targetHeight and crops it to that around its centre.
     * With scaleUp false a smaller source is not enlarged. With recycle the source is freed when a
     * new bitmap was made. The scaling is createScaledBitmap's, so scaler is not needed.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
                                   boolean scaleUp, boolean recycle) {
        if (source == null)
            return null;

        // The larger ratio makes the scaled image cover the target in both directions: a 125x100
        // source for 75x75 gives max(0.6, 0.75) = 0.75, so 94x75.
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        // Capping at 1 keeps a smaller source at its size, so the result can be smaller than the
        // target: 50x40 for 75x75 stays 50x40.
        if (!scaleUp && scale > 1f)
            scale = 1f;

        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);

        // Clamped so the crop never goes past the scaled bitmap, which happens when the scale was
        // capped.
        int width = Math.min(targetWidth, scaled.getWidth());
        int height = Math.min(targetHeight, scaled.getHeight());
        // The offsets centre the crop: 94x75 cut to 75x75 starts at (9, 0).
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                (scaled.getHeight() - height) / 2, width, height);

        // The intermediate is freed only when it is neither the caller's source nor the returned
        // bitmap, since either of those is still in use.
        if (scaled != source && scaled != result)
            scaled.recycle();
        // The source is freed only on request and only when a different bitmap is returned.
        if (recycle && result != source)
            source.recycle();
        return result;
    }

    /**
     * Decodes the file sampled down so that its longer side is about distSize, never below it when
     * the file is larger.
     */
    public static Bitmap getPreview(String path, int distSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Only the longer side counts. For 800x600 and distSize 200, 400 and 200 pass and 100 does
        // not, so the sample is 4 and the decode is 200x150.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= distSize)
            sampleSize *= 2;

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Brings the bitmap to the screen by the fit setting: "autofill" fills fillWidth x height and
     * crops the rest; the other fit keeps the whole image within width x height.
     */
    public static Bitmap bitmapTransform(Bitmap bitmap, double height, double width, double fillWidth) {
        // The setting is read on every call. Autofill covers fillWidth x height, may enlarge, and
        // recycles the input when a new bitmap is made.
        if ("autofill".equals(ConfigUtils.getFitOption()))
            return transform(null, bitmap, (int) fillWidth, (int) height, true, true);

        // The smaller ratio keeps both sides inside: 800x600 into 320x470 gives min(0.4, 0.78) =
        // 0.4, so 320x240. The input is not recycled on this path.
        double scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, (int) Math.round(bitmap.getWidth() * scale),
                (int) Math.round(bitmap.getHeight() * scale), true);
    }
}
