/*
 * Pixel-level colour filters. loadGrayBitmap reads every pixel into one int array, replaces each
 * with a gray of its weighted brightness, and writes the array into a new ARGB_8888 bitmap,
 * leaving the source unchanged.
 */
package com.zalvania.slideshow;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour filters for the preview and the wallpaper.
 */
public class Filters {

    /**
     * A gray copy of the same size, by the luminance of each pixel; alpha is kept.
     */
    public Bitmap loadGrayBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The integer weights sum to 1000, so white stays 255 and every result stays within
            // 0..255.
            int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
        }

        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        gray.setPixels(pixels, 0, width, 0, 0, width, height);
        return gray;
    }
}
