/*
 * Stand-in for Google's ad SDK (com.google.android.gms.ads), which no registry here serves: only what
 * MainWallpaperSlideShow calls. It shows no ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
