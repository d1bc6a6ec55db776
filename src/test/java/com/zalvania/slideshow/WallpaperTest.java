/*
 * Robolectric tests for the wallpaper path: screen on/off broadcasts reach the slideshow, which
 * sets the next image as the system wallpaper and starts or stops WallpaperService. setUp writes
 * two images, turns on screen-on handling, launches the main screen and creates ScreenOnOffService
 * before each test. Tests that change a setting afterwards call ConfigUtils.Init again before
 * acting. Results come from the WallpaperManager shadow, the saved current-image preference and
 * the application's started and stopped service queues.
 */
package com.zalvania.slideshow;

import static com.zalvania.slideshow.Images.click;
import static com.zalvania.slideshow.Images.launch;
import static com.zalvania.slideshow.Images.pictures;
import static com.zalvania.slideshow.Images.saved;
import static com.zalvania.slideshow.Images.set;
import static com.zalvania.slideshow.Images.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainWallpaperSlideShow main;
    private File red;
    private File green;

    @Before
    public void setUp() throws Exception {
        // Colours are given without alpha; a pixel read back from the written image comes out
        // opaque, so the checks below use 0xFF.
        red = write(pictures(), "red.png", 80, 60, 0xFF0000);
        green = write(pictures(), "green.png", 80, 60, 0x00FF00);
        set(R.string.preferences_handling_screen_on_key, true);
        main = launch();
        // The service is created before any broadcast so that its onCreate has run when the screen
        // intents arrive.
        Robolectric.buildService(ScreenOnOffService.class).create();
        // Leaves only services started by the test in the queue read by the assertions.
        shadowOf(app).clearStartedServices();
    }

    private Bitmap wallpaper() {
        // Null when no bitmap has been set for the system wallpaper, which the change-off test
        // relies on.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the queued broadcast and the work it posts before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOnSetsTheNextImageAsWallpaperAndScreenOffStopsTheSlideshow() {
        String before = saved(R.string.saved_currentImageFile_key);
        screen(Intent.ACTION_SCREEN_ON);

        String current = saved(R.string.saved_currentImageFile_key);
        // The saved current image must move on, so the screen-on step advances rather than
        // repeating the image.
        assertFalse(current.equals(before));
        // The next image may be either file, so the expected colour follows whichever one was
        // saved.
        int expected = current.equals(red.getAbsolutePath()) ? 0xFFFF0000 : 0xFF00FF00;
        assertEquals(expected, wallpaper().getPixel(0, 0));
        // The wallpaper must be scaled to the display height, not kept at the image's 60 pixels.
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, wallpaper().getHeight());
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wallpaperChangeOffLeavesTheWallpaper() {
        set(R.string.preferences_wallpaper_change_key, false);
        // Reloads the settings after the change, as the main screen read them at launch.
        ConfigUtils.Init(main);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(wallpaper());
    }

    @Test
    public void lastSetsTheSavedCurrentImageAgainGrayedByTheColourTransform() {
        set(R.string.saved_currentImageFile_key, green.getAbsolutePath());
        set(R.string.preferences_color_transform_key, "gray");
        // Reloaded so the saved image and the gray transform both apply to the call below.
        ConfigUtils.Init(main);

        ImageManupulation.setWallpaperBackgrowndLast(app);
        // The expected gray comes from the same Filters code applied to one opaque green pixel,
        // 0xFF00FF00, so no gray value is hard-coded.
        int gray = new Filters().loadGrayBitmap(Bitmap.createBitmap(new int[] {0xFF00FF00}, 1, 1, Bitmap.Config.ARGB_8888)).getPixel(0, 0);
        assertEquals(gray, wallpaper().getPixel(0, 0));
        // Setting the last image again leaves the saved current image as it was.
        assertEquals(green.getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
    }

    @Test
    public void wakeLockSettingHoldsALockThatExitReleases() {
        set(R.string.preferences_wake_lock_key, true);
        ConfigUtils.Init(main);
        // A second service is created after Init so its onCreate sees the wake lock setting.
        Robolectric.buildService(ScreenOnOffService.class).create();
        assertTrue(ConfigUtils.wakeLock.isHeld());

        click(main, R.string.button_exit);
        // Exit asks for confirmation first; only the positive button goes on to the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigUtils.wakeLock.isHeld());
    }
}
