/*
 * Stand-in for an Android 16 (API 36) class that android-all 35 lacks. Robolectric's WallpaperManager
 * shadow refers to it; this empty class only lets that shadow load. It is no part of the app.
 */
package android.app.wallpaper;

/**
 * Has no members; only its name in android.app.wallpaper has to resolve.
 */
public class WallpaperDescription {
}
