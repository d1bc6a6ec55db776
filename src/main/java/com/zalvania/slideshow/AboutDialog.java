/*
 * A plain dialog whose content view is the about layout, set once in the constructor; callers set
 * the rest before showing it.
 */
package com.zalvania.slideshow;

import android.app.Dialog;
import android.content.Context;

/**
 * The about box. MainWallpaperSlideShow sets its background and title before showing it.
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context) {
        super(context);
        setContentView(R.layout.about);
    }
}
