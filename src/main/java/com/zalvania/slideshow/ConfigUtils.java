/*
 * Keeps the slideshow settings in static fields read from one SharedPreferences file. Init reads
 * every setting, resolves the image folder and caches the screen size. Each getter that takes a
 * Context first calls checkInit, which runs Init only while randomImge is still null, so the first
 * such call loads everything and later calls reuse the cached values. Getters without a Context
 * return whatever was last loaded, or the field defaults. Init casts its context to an Activity
 * for the screen metrics, so the first loading call must pass an Activity.
 */
package com.zalvania.slideshow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class ConfigUtils {

    public static final String SHARED_PREFS_NAME = "Wallpaper SlideShow Preferences";

    public static boolean FreeEdition = true;

    private static boolean preferences_border_set = false;
    
	private static String preferences_color_transform;
    
	public static boolean isPreferences_border_set() {
		return preferences_border_set;
	}

	public static String getColorTransform() {
    	
    	return preferences_color_transform;
    }
    
    public static void Init(Context cv) {
        String preferences_random_key = cv.getString(R.string.preferences_random_key);
	    SharedPreferences sharedPref = cv.getSharedPreferences(
	            SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	    // Assigning randomImge marks the settings as loaded, because checkInit tests only this
	    // field.
	    randomImge = sharedPref.getBoolean(preferences_random_key, false);
	    
	    String preferences_handling_screen_on_key = cv.getString(R.string.preferences_handling_screen_on_key);
	    preferences_handling_screen = sharedPref.getBoolean(preferences_handling_screen_on_key, false);

    	String preferences_border_set_key = cv.getString(R.string.preferences_border_set_key);
		preferences_border_set = sharedPref.getBoolean(preferences_border_set_key, false);
 
	    String preferences_wake_lock_key = cv.getString(R.string.preferences_wake_lock_key);
		preferences_wake_lock = sharedPref.getBoolean(preferences_wake_lock_key, false);
		
	    String preferences_image_position_key = cv.getString(R.string.preferences_image_position_key);
	    preferences_image_position = sharedPref.getString(preferences_image_position_key, "autofill");
	    String preferences_color_transform_key = cv.getString(R.string.preferences_color_transform_key);
	    preferences_color_transform = sharedPref.getString(preferences_color_transform_key, "original");
        String preferences_wallpaper_change_key = cv.getString(R.string.preferences_wallpaper_change_key);
        preferences_wallpaper_change = sharedPref.getBoolean(preferences_wallpaper_change_key, true);

        // The folder preference is read with a default that MakeCurrentFolder computes, so it is
        // resolved here and not through a plain getString above.
        MakeCurrentFolder(sharedPref, cv);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((android.app.Activity) cv).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Cached pixel size of the default display; getScreenWidth and getScreenHeight return 0
        // until Init has run.
        screenWidthPixels = displaymetrics.widthPixels;
        screenHeightPixels = displaymetrics.heightPixels;

	}
    
    // Preferences are loaded lazily on first access.
    private static void checkInit(Context cv) {
		
    	// A null randomImge means Init has not yet run. Init sets it early and to a non-null
    	// Boolean, so later calls skip reloading.
    	if (randomImge == null) {
    		Init(cv);
    	}
	}

    private static Boolean prefs_photoWall_mode = false;
    public static boolean isPhotoWall_mode() {
    	
		return prefs_photoWall_mode; 
	}

    /**
     * The initial true matches the getBoolean default in Init, so the answer is the same before
     * and after loading when the preference is absent.
     */
    private static Boolean preferences_wallpaper_change = true;
    public static boolean isChangeWallpaper(Context cv) {
        checkInit(cv);
        return preferences_wallpaper_change;
    }

    private static String preferences_image_position = "autofill";
    /**
     * Does not call checkInit, so it returns "autofill" until some other getter has triggered
     * Init.
     */
    public static String getFitOption() {
    	
    	return preferences_image_position;
    }

    private static Boolean randomImge = null;
    public static boolean isImageRandom(Context cv) {
    	checkInit(cv);
		return randomImge; 
	}
    
    private static Boolean preferences_handling_screen = null;
    public static boolean isHandlingScreenOn(Context cv) {
    	checkInit(cv);
    	return preferences_handling_screen;
    }

	static PowerManager.WakeLock wakeLock = null;
    private static Boolean preferences_wake_lock = null;
	
    public static boolean isPowerON(Context cv) {
    	checkInit(cv);
    	return preferences_wake_lock;
    }

	private static String currentFolder = null;

	public static String getCurrentImageFolder(Context cv) {
	    checkInit(cv);
	    return currentFolder;
    }

	/**
	 * The default folder is the public Pictures directory, created if it does not exist. Any
	 * exception while resolving it leaves the default as an empty string. A saved folder
	 * preference always overrides the default.
	 */
	private static void MakeCurrentFolder(SharedPreferences sp, Context cv) {

		String folder = "";
        String strDefaultStoreDirectory = "";
		String folderKey = null;

        try {

			File fileStoreDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			if (fileStoreDirectory != null) {
			    if (!fileStoreDirectory.exists())
			    	fileStoreDirectory.mkdirs();
			    strDefaultStoreDirectory = fileStoreDirectory.getAbsolutePath();
			}
		} catch (Exception e) {
		}

		folderKey = cv.getString(R.string.preferences_folder_key);
		folder = sp.getString(folderKey, strDefaultStoreDirectory);
		currentFolder = folder;
	}
	
    private static Boolean serviseIsRunning = null;

    /**
     * Queries ActivityManager only on the first call and caches the answer. After that the cached
     * flag is returned until setWallpaperServisceIsRunnimg overwrites it.
     */
    public static boolean isWallpaperServisceRunnimg(Context cv) {
		   if (serviseIsRunning == null) {
			        if (isMyServiceRunning(cv, WallpaperService.class)){
				        serviseIsRunning = true;
			        } else {
				        serviseIsRunning = false;
			        }
		   }
		
		   return serviseIsRunning;
	}
	
	public static void setWallpaperServisceIsRunnimg(Context cv, boolean isRunning) {
		
		serviseIsRunning = isRunning;
	}
	
	/**
	 * Matches by fully qualified class name against every running service, so it reports any
	 * process's service of that class as running.
	 */
	public static boolean isMyServiceRunning(Context cv, Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) cv.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static double getScreenWidth() {
		
		return screenWidthPixels;
	}
	
	/**
	 * Reads the metrics fresh from the WindowManager on each call, independent of the size cached
	 * by Init.
	 */
	public static DisplayMetrics GetDisplayMetrics(Context cv) {
		
		WindowManager wm = (WindowManager) cv.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		return metrics;
	}
	
	private static int screenWidthPixels = 0;
	private static int screenHeightPixels = 0;
	
	public static double getScreenHeight() {
		
		return screenHeightPixels;
	}

}
