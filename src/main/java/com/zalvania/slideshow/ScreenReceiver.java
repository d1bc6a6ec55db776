/*
 * Reacts to screen off/on broadcasts. On SCREEN_OFF it stops WallpaperService if the persisted
 * running flag is set. On SCREEN_ON it starts the service again under the same flag and, when
 * isHandlingScreenOn returns true, sets a wallpaper through ImageManupulation. Stopping here
 * leaves the flag set, which is what allows the restart.
 */
package com.zalvania.slideshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    public ScreenReceiver() {
    }

    @Override public void onReceive(Context c, Intent i)
    {
        try {

            // Any exception, such as one from an intent with no action, is swallowed.
            if (i.getAction().equals("android.intent.action.SCREEN_OFF")) {
                if (ConfigUtils.isWallpaperServisceRunnimg(c))
                    c.stopService(new Intent(c, WallpaperService.class));
            } else if (i.getAction().equals("android.intent.action.SCREEN_ON")) {
                if (ConfigUtils.isWallpaperServisceRunnimg(c))
                    c.startService(new Intent(c, WallpaperService.class));
                if (ConfigUtils.isHandlingScreenOn(c))
                    ImageManupulation.setWallpaperBackgrownd(c);
            }
        }

        catch (Exception e){

        }

    }

}
