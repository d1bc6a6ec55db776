/*
 * Static helpers shared by the Robolectric tests. They cover the emulated public Pictures folder,
 * solid-colour PNGs, and reading and writing the app's preferences file by string-resource key.
 * They also launch the main screen with its looper drained, fake the running-service list and tap
 * a view by its text. All of this acts on Robolectric's application, which each test gets fresh.
 */
package com.zalvania.slideshow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: image files, settings, the launched main screen, running services, button taps. */
final class Images {

    static File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The emulated storage may lack the folder, so it is created before use.
        dir.mkdirs();
        return dir;
    }

    /** A PNG of one colour. */
    static File write(File dir, String name, int width, int height, int rgb) throws IOException {
        dir.mkdirs();
        // java.awt and ImageIO run on the JVM, so the file holds real PNG bytes for BitmapFactory
        // to decode.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, rgb);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static void set(int keyId, Object value) {
        Context app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor editor =
                app.getSharedPreferences(ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean)
            editor.putBoolean(app.getString(keyId), (Boolean) value);
        else
            editor.putString(app.getString(keyId), (String) value);
        // commit writes at once, so the app reads the new value on its next lookup.
        editor.commit();
    }

    static String saved(int keyId) {
        Context app = RuntimeEnvironment.getApplication();
        // String.valueOf gives an int's digits and "null" for a missing key, so tests compare
        // indices as strings.
        return String.valueOf(app.getSharedPreferences(ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getAll().get(app.getString(keyId)));
    }

    static MainWallpaperSlideShow launch() {
        MainWallpaperSlideShow main = Robolectric.buildActivity(MainWallpaperSlideShow.class).setup().get();
        // Runs what the launch posted to the main looper before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Makes ActivityManager list these services as running. */
    static void running(Class<?>... services) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        // setServices replaces the whole list, so each call must name every service that should
        // count as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** Taps the view that shows this text. */
    static void click(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        // Taps the first match; with no match, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }
}
