/*
 * Stand-in for Google's ad SDK (com.google.android.gms.ads), which no registry here serves: only what
 * MainWallpaperSlideShow calls. A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignores deviceId; the SDK registers it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
