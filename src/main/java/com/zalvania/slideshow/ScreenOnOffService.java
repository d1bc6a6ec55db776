/*
 * A started service whose work is to hold a code-registered receiver for screen on and off
 * broadcasts. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls stay paired over the service's life. When ConfigUtils.isPowerON is true, it also creates a
 * partial wake lock, which keeps the CPU running with the screen off. That lock is stored in the
 * shared static ConfigUtils.wakeLock, so the code handling Exit can release it.
 */
package com.zalvania.slideshow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps a ScreenReceiver registered for screen on and off while it runs; those broadcasts reach
 * only receivers registered in code. With the wake-lock setting it holds ConfigUtils.wakeLock.
 */
public class ScreenOnOffService extends Service {

    /**
     * Kept so that onDestroy unregisters the same instance onCreate registered.
     */
    private ScreenReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);

        if (ConfigUtils.isPowerON(this)) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            ConfigUtils.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MainWallpaperSlideShow.TAG);
            // Not counted, so the release on Exit frees it whatever number of times it was acquired.
            ConfigUtils.wakeLock.setReferenceCounted(false);
            ConfigUtils.wakeLock.acquire();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }
}
