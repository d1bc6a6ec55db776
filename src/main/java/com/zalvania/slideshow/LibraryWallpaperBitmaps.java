/*
 * Turns a loaded bitmap into wallpaper content in two steps. scaleBitmap sizes it by the
 * wallpaper's desired size and the fit setting. prepareBitmap applies the colour setting. Both
 * read their settings from ConfigUtils on every call.
 */
package com.zalvania.slideshow;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

/**
 * Loads (ImageManupulation.loadBitmap), scales and colours an image for WallpaperManager.
 */
public class LibraryWallpaperBitmaps extends ImageManupulation {

    public LibraryWallpaperBitmaps() {
        super(null);
    }

    /**
     * Brought to the wallpaper's desired size by the fit setting, the rule the preview uses. A
     * desired size of 0 means no hint was given, and the screen's size stands in for it.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, WallpaperManager wallpaperManager) {
        double height = wallpaperManager.getDesiredMinimumHeight();
        double width = wallpaperManager.getDesiredMinimumWidth();
        if (height <= 0)
            height = ConfigUtils.getScreenHeight();
        if (width <= 0)
            width = ConfigUtils.getScreenWidth();
        // The screen width is the fit-inside width and the desired width is the fill width.
        // Autofill can therefore cover a wallpaper wider than the screen, while the other fit
        // stays within one screen.
        return BitmapUtil.bitmapTransform(bitmap, height, ConfigUtils.getScreenWidth(), width);
    }

    /**
     * The colour-transform setting: "gray" makes a gray copy, "original" leaves the image.
     */
    public Bitmap prepareBitmap(Bitmap bitmap, WallpaperManager wallpaperManager) {
        // Any value other than gray returns the same bitmap object, not a copy.
        if ("gray".equals(ConfigUtils.getColorTransform()))
            return new Filters().loadGrayBitmap(bitmap);
        return bitmap;
    }
}
