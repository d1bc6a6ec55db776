/*
 * A JUnit test meant to be run by hand through main. main passes the arguments on as a system
 * property, runs start under Robolectric and exits with 0 only on success. start copies the given
 * files into the emulated Pictures folder and resolves the launcher activity from the manifest. It
 * then builds that activity through setup, drains the main looper, and prints the folder, the
 * preview size and every service and activity the launch started.
 */
package com.zalvania.slideshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: runs the app in Robolectric as Android launches it and prints what the main screen
 * holds. Image files or folders given as arguments are first copied into the device's Pictures
 * folder. Run it with: mvn -B -q test-compile exec:java -Dexec.args="a.jpg b.jpg c.jpg"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads it when it loads the
        // Android classes.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnit creates the test instance itself, so arguments reach start through this property,
        // joined here and split there by pathSeparator.
        System.setProperty("slideshow.images", String.join(File.pathSeparator, args));
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File pictures = Images.pictures();
        for (String arg : System.getProperty("slideshow.images", "").split(File.pathSeparator)) {
            File given = new File(arg);
            // A folder contributes its direct files only; nested folders fail isFile and are
            // skipped.
            File[] files = given.isDirectory() ? given.listFiles() : new File[] {given};
            for (File f : files)
                if (f.isFile())
                    Files.copy(f.toPath(), new File(pictures, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving MAIN with LAUNCHER finds the activity the manifest marks for the launcher, not
        // a fixed class.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what the launch posted to the main looper before anything is read from the screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched: " + activity.getClass().getName());
        System.out.println("Folder: " + ConfigUtils.getCurrentImageFolder(activity) + " ("
                + new ImageManupulation(ConfigUtils.getCurrentImageFolder(activity)).getFileCount() + " images)");
        ImageView preview = activity.findViewById(R.id.example_bg);
        // The preview holds a TransitionDrawable only once an image was shown; its layer 1 is the
        // image faded to.
        if (preview.getDrawable() instanceof TransitionDrawable) {
            BitmapDrawable shown = (BitmapDrawable) ((TransitionDrawable) preview.getDrawable()).getDrawable(1);
            System.out.println("Preview: " + ImageManupulation.getCurrentImageFile(activity) + " shown at "
                    + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight());
        } else {
            System.out.println("Preview: none (no image in the folder)");
        }
        Intent service;
        // Each call removes the intent it returns, so every start prints once and the loop ends on
        // null.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            System.out.println("Service started: " + service.getComponent().getClassName());
        Intent opened;
        while ((opened = shadowOf(app).getNextStartedActivity()) != null)
            System.out.println("Opened on top: " + opened.getComponent().getClassName());
    }
}
