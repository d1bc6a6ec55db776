/*
 * Robolectric tests for the settings screen and its round trip with the main screen. They check
 * the worded duration summary, that Back opens IntroActivity, that returning from settings
 * reapplies keep-screen-on and restarts WallpaperService, and folder choice through
 * SelectFolderActivity. Each test seeds preferences with the Images helpers, builds the
 * activities, then reads what happened from Robolectric shadows. The shadows' queues of started
 * activities and services are read in order, so the order of the checks matters.
 */
package com.zalvania.slideshow;

import static com.zalvania.slideshow.Images.click;
import static com.zalvania.slideshow.Images.launch;
import static com.zalvania.slideshow.Images.running;
import static com.zalvania.slideshow.Images.saved;
import static com.zalvania.slideshow.Images.set;
import static com.zalvania.slideshow.Images.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume; idling the main looper then runs any posted work, so
     * summaries are filled in before a test reads them.
     */
    private SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * The key string comes from the resource id; if no preference has that key, findPreference
     * gives null and getSummary throws.
     */
    private CharSequence summary(SettingsActivity settings, int keyId) {
        return settings.findPreference(app.getString(keyId)).getSummary();
    }

    @Test
    public void intervalSummaryIsInWordsAndBackOpensTheIntro() {
        set(R.string.preferences_duration_key, "3661000");
        SettingsActivity settings = openSettings();
        // 3661000 ms is 3600000 + 60000 + 1000, so one hour, one minute and one second, matched
        // exactly, trailing space included.
        assertEquals("1 hour 1 minute 1 seconds ", summary(settings, R.string.preferences_duration_key));

        set(R.string.preferences_duration_key, "7320000");
        // 7320000 ms is 7200000 + 120000, two hours and two minutes; the zero seconds leave no
        // seconds part.
        assertEquals("2 hours 2 minutes ", summary(settings, R.string.preferences_duration_key));

        settings.onBackPressed();
        assertEquals(IntroActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void returningFromSettingsReappliesThemAndRestartsARunningSlideshow() {
        MainWallpaperSlideShow main = launch();
        click(main, R.string.button_settings);
        // The settings button must start SettingsActivity for a result, so its return reaches
        // main's result handling.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), opened.intent.getComponent().getClassName());

        set(R.string.preferences_wake_lock_key, true);
        running(WallpaperService.class);
        // Clearing the started services means the stop and start read below come only from the
        // result handling.
        shadowOf(app).clearStartedServices();
        // The result is RESULT_CANCELED, yet the settings are still reapplied and the service
        // restarted, so that handling does not depend on the result code.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);

        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The stop is read before the start: a running slideshow is stopped and then started
        // again.
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(WallpaperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void folderIsChosenFromTheFoldersThatHoldImages() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File holiday = new File(root, "Holiday");
        write(holiday, "1.png", 80, 60, 0xFF0000);
        // The upper-case .PNG file must still be counted, so the image check ignores the case of
        // the extension.
        write(holiday, "2.PNG", 80, 60, 0x00FF00);
        File camera = new File(root, "DCIM/Camera");
        write(camera, "3.png", 80, 60, 0x0000FF);
        // Empty holds no images and the root holds none directly, so neither is listed; only two
        // rows are expected.
        new File(root, "Empty").mkdirs();
        set(R.string.preferences_folder_key, holiday.getAbsolutePath());

        // The saved folder is Holiday, so its row must have the selected background.
        SettingsActivity settings = openSettings();
        Preference folder = settings.findPreference(app.getString(R.string.preferences_folder_key));
        folder.performClick(settings.getPreferenceScreen());
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectFolderActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The activity is built from the intent SettingsActivity sent, so it gets whatever extras
        // that intent carries.
        SelectFolderActivity select = Robolectric.buildActivity(SelectFolderActivity.class, opened.intent).setup().get();
        ListAdapter rows = select.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        // Stays -1 unless the Camera row is found; the item click below needs it found.
        int cameraRow = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, select.getListView());
            String path = ((TextView) row.findViewById(R.id.textFolderID)).getText().toString();
            String name = ((TextView) row.findViewById(R.id.textNameID)).getText().toString();
            // getCreatedFromResId gives the drawable resource the background was inflated from,
            // which tells the selected row from the others.
            int background = shadowOf(row.findViewById(R.id.main_frame_select_folder).getBackground()).getCreatedFromResId();
            if (path.equals(holiday.getAbsolutePath())) {
                // The name is the folder's last path part with its image count, 2 for Holiday.
                assertEquals("Holiday ( 2 ) ", name);
                assertEquals(R.drawable.main_selected_background_line, background);
            } else {
                assertEquals(camera.getAbsolutePath(), path);
                assertEquals("Camera ( 1 ) ", name);
                assertEquals(R.drawable.main_background_line, background);
                cameraRow = i;
                // Tapping the thumbnail opens the folder's image (here 3.png, Camera's only one)
                // in a viewer, not the folder choice.
                row.findViewById(R.id.imageID).performClick();
                Intent viewer = shadowOf(select).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, viewer.getAction());
                assertEquals("image/*", viewer.getType());
                assertEquals(new File(camera, "3.png").getAbsolutePath(), viewer.getData().getPath());
            }
        }

        // Choosing a row must finish with RESULT_OK and the folder in the result intent, which is
        // then handed back to settings.
        shadowOf(select.getListView()).performItemClick(cameraRow);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Settings must both save the returned path and show it as the folder summary.
        assertEquals(camera.getAbsolutePath(), saved(R.string.preferences_folder_key));
        assertEquals(camera.getAbsolutePath(), summary(settings, R.string.preferences_folder_key));
    }
}
