/*
 * Drives the slideshow timer. onCreate reads the image folder and the interval from the shared
 * preferences; the folder defaults to the public Pictures directory, which is created if absent.
 * It then posts a runnable that repeats every runTime milliseconds, and each run sends the main
 * activity's broadcast only while that activity reports itself visible. Settings are read only in
 * onCreate, so new values take effect only after the service is stopped and started again.
 */
package com.zalvania.slideshow;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class WallpaperService extends Service {

    /**
     * Interval in milliseconds. It is static, so every instance shares it, and onCreate overwrites
     * the initial value.
     */
    private static int runTime = 5000;//millisecond
    private String currentFolder="";
    private static String TAG = "WallpaperService";

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE);
        String folderKey = getString(R.string.preferences_folder_key);
        String strDefaultStoreDirectory ="";
        try {
            File fileStoreDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (fileStoreDirectory != null) {
                if (!fileStoreDirectory.exists()) {
                    fileStoreDirectory.mkdirs();
                }
                strDefaultStoreDirectory = fileStoreDirectory.getAbsolutePath();
            }
        }
        catch (Exception e1)
        {

        }
        currentFolder = sp.getString(folderKey, strDefaultStoreDirectory);

        String preferences_duration_key = getString(R.string.preferences_duration_key);
        String durration_string = sp.getString(preferences_duration_key, "900000");
        try {
            // A value that fails to parse falls back to 15 * 1000 * 60 = 900000 ms, the same 15
            // minutes as the default string.
            runTime = Integer.parseInt(durration_string);
        } catch (Exception e1) {
            runTime = 15 * 1000 * 60;
        }
        // The Handler binds to the main thread's looper, on which a service's onCreate runs, so
        // the runnable and its broadcasts run on that thread.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                if (MainWallpaperSlideShow.isActivityVisible()) {
                    Intent i = new Intent(MainWallpaperSlideShow.class.getName());
                    i.putExtra("NewWalpaper", currentFolder);
                    sendBroadcast(i);
                } else {
                    try {
                        getApplicationContext();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                // Re-posting at the end of every run keeps the loop going whether or not a
                // broadcast was sent; the first run happens immediately through handler.post.
                handler.postDelayed(runnable, runTime);
            }
        };

        handler.post(runnable);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing the pending runnable ends the loop; otherwise it would keep rescheduling
            // itself after the service is destroyed.
            handler.removeCallbacks(runnable);

        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    private Handler handler;
    private Runnable runnable;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(TAG, "onStart");
    }

}
