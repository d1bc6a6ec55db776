/*
 * End-to-end Robolectric tests of the main screen. They cover the launch preview and started
 * services, the first-run intro, the start/stop, about, exit and back buttons, double taps on the
 * preview, the wake-lock setting, and service ticks that advance the slideshow. Effects are
 * observed through the shadow application's queues of started and stopped services and activities,
 * through toasts and dialogs, and through the preferences read with Images.saved.
 */
package com.zalvania.slideshow;

import static com.zalvania.slideshow.Images.click;
import static com.zalvania.slideshow.Images.launch;
import static com.zalvania.slideshow.Images.pictures;
import static com.zalvania.slideshow.Images.running;
import static com.zalvania.slideshow.Images.saved;
import static com.zalvania.slideshow.Images.set;
import static com.zalvania.slideshow.Images.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The same application the activities run in, so its shadow records their service and activity
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads layer 1 of the preview's TransitionDrawable, the image faded to; this fails the cast
     * when no image has been shown.
     */
    private static Bitmap preview(MainWallpaperSlideShow main) {
        ImageView view = main.findViewById(R.id.example_bg);
        return ((BitmapDrawable) ((TransitionDrawable) view.getDrawable()).getDrawable(1)).getBitmap();
    }

    /**
     * Pops the next recorded start, so successive calls walk the starts in order; null once none
     * are left.
     */
    private String nextService() {
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void launchPreviewsTheFolderGrayedToScreenSizeAndStartsBothServices() throws Exception {
        // No colour setting is written here, so the gray pixel checked below comes from the
        // default setting.
        File red = write(pictures(), "red.png", 800, 600, 0xC81E1E);
        set(R.string.preferences_border_set_key, true);

        MainWallpaperSlideShow main = launch();

        Bitmap shown = preview(main);
        // The 800x600 image ends at exactly the screen's size, so it was scaled to cover and
        // cropped.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, shown.getHeight());
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Equal red, green and blue show the pixel was grayed; the source colour has unequal
        // channels.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(red.getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
        // Launch starts the screen service before the wallpaper service, and nextService checks
        // that order.
        assertEquals(ScreenOnOffService.class.getName(), nextService());
        assertEquals(WallpaperService.class.getName(), nextService());
    }

    @Test
    public void onlyTheFirstLaunchOpensTheIntro() {
        launch();
        // The first launch opens the intro and toasts First Run. The second launch opens nothing,
        // so the first-run state persists between launches.
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("First Run", ShadowToast.getTextOfLatestToast());

        launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void introButtonLeadsBackToTheRunningMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Reaches clickedStart through the button the layout wires to it, found by its text.
        click(intro, R.string.intro_start);

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainWallpaperSlideShow.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void startStopStartsWithImagesStopsWhenRunningAndAsksForAFolderWhenEmpty() throws Exception {
        MainWallpaperSlideShow main = launch();
        // Clears the launch's own service starts, so the asserts below see only what the button
        // does.
        shadowOf(app).clearStartedServices();

        click(main, R.string.button_start_stop);
        // The folder exists but holds no image, so the button only asks for a folder.
        assertEquals(app.getString(R.string.title_select_folder), ShadowToast.getTextOfLatestToast());
        assertNull(nextService());
        assertTrue(new File(ConfigUtils.getCurrentImageFolder(main)).delete()); // the folder is gone
        click(main, R.string.button_start_stop);
        assertNull(nextService());

        // write recreates the folder with one image, so the next tap starts the wallpaper service.
        write(pictures(), "red.png", 80, 60, 0xC81E1E);
        click(main, R.string.button_start_stop);
        assertEquals(WallpaperService.class.getName(), nextService());

        // Once ActivityManager lists the service as running, the same button stops it instead.
        running(WallpaperService.class);
        click(main, R.string.button_start_stop);
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceTicksShowTheNextImageWhileTheMainScreenIsVisible() throws Exception {
        write(pictures(), "a.png", 80, 60, 0xFF0000);
        write(pictures(), "b.png", 80, 60, 0x00FF00);
        write(pictures(), "c.png", 80, 60, 0x0000FF);
        MainWallpaperSlideShow main = launch();
        File[] files = new File(ConfigUtils.getCurrentImageFolder(main)).listFiles();
        // The launch already showed one image and left 1 as the next index.
        assertEquals("1", saved(R.string.saved_currentImage_key));

        // Creating the service and idling runs its first tick: files[1] is saved as current and
        // the index moves to 2.
        Robolectric.buildService(WallpaperService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(files[1].getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
        assertEquals("2", saved(R.string.saved_currentImage_key));

        // Advancing the looper clock by 900000 ms fires one more tick, which shows files[2] and
        // wraps the index to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900000));
        assertEquals(files[2].getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
        assertEquals("0", saved(R.string.saved_currentImage_key));
        // The preview's corner pixel matches the decoded file, so the tick also refreshed the
        // visible preview.
        assertEquals(preview(main).getPixel(0, 0), android.graphics.BitmapFactory.decodeFile(files[2].getPath()).getPixel(0, 0));

        // After activityPaused, a further tick leaves the current file unchanged, so ticks advance
        // only while the screen is visible.
        MainWallpaperSlideShow.activityPaused();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900000));
        assertEquals(files[2].getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
    }

    @Test
    public void doubleTapShowsTheNextImageOrAsksForAFolder() throws Exception {
        MainWallpaperSlideShow main = launch();
        ImageView view = main.findViewById(R.id.example_bg);
        // Two quick clicks count as a double tap; the folder has no image yet, so the
        // select-folder toast appears.
        view.performClick();
        view.performClick();
        assertEquals(app.getString(R.string.title_select_folder), ShadowToast.getTextOfLatestToast());

        write(pictures(), "a.png", 80, 60, 0xFF0000);
        write(pictures(), "b.png", 80, 60, 0x00FF00);
        Thread.sleep(400); // DoubleClickListener reads the real clock
        view.performClick();
        view.performClick();
        // With a and b present, the double tap advances the slideshow and leaves 1 as the next
        // index.
        assertEquals("1", saved(R.string.saved_currentImage_key));
    }

    @Test
    public void wakeLockSettingKeepsTheScreenOn() {
        set(R.string.preferences_wake_lock_key, true);
        MainWallpaperSlideShow main = launch();
        // The wake-lock setting adds FLAG_KEEP_SCREEN_ON to the window during launch.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void aboutButtonShowsTheAboutBox() {
        MainWallpaperSlideShow main = launch();
        click(main, R.string.button_about);

        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        // The about button shows AboutDialog with the about_box_title set on it.
        assertEquals(app.getString(R.string.about_box_title), shadowOf(about).getTitle());
    }

    @Test
    public void exitAsksFirstAndYesStopsBothServices() {
        MainWallpaperSlideShow main = launch();
        // Both services are listed as running so that Exit has something to stop.
        running(ScreenOnOffService.class, WallpaperService.class);

        click(main, R.string.button_exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses: nothing is stopped and the activity stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        click(main, R.string.button_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes stops the screen service first, then the wallpaper service, and then finishes the
        // activity.
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsTheInterstitialWhoseCloseOpensTheIntro() {
        MainWallpaperSlideShow main = launch();
        // Drops the intro start from the first launch, so the next started activity comes from
        // Back.
        shadowOf(app).clearNextStartedActivities();

        // Back shows the interstitial; its close opens the intro and finishes the main screen.
        main.onBackPressed();
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
