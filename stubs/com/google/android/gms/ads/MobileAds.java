/*
 * Stand-in for Google's ad SDK (com.google.android.gms.ads), which no registry here serves: only what
 * MainWallpaperSlideShow calls. There is nothing to initialize.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
