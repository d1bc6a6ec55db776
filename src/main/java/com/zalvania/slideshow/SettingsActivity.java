/*
 * Preference screen bound to the "Wallpaper SlideShow Preferences" file that the main activity and
 * WallpaperService read. Clicking the folder preference opens SelectFolderActivity instead of a
 * list dialog, and the returned path is committed under the folder key. The change listener
 * registered in onCreate then refreshes the interval and folder summaries through updateSummary.
 */
package com.zalvania.slideshow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Last folder shown or picked; set in updateSummary and onActivityResult.
     */
    public String currentFolder;
    Context mContext;
    String prefixStr;
    /**
     * Android preferences
     */
    ListPreference mPath = null;

    /**
     * Request code for SelectFolderActivity, matched in onActivityResult.
     */
    private static final int DIALOG_SELECT_ALBUM = 1;

    /**
     * Opens IntroActivity instead of going back to the caller. Finishing without setting a result
     * gives the caller RESULT_CANCELED, but MainWallpaperSlideShow checks only the request code,
     * so it still reapplies settings.
     */
    @Override public void onBackPressed() {

        Intent i = new Intent(getApplicationContext(), IntroActivity.class);
        startActivity(i);
        finish();
    }

    @Override public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        updateSummary();
    }

    /**
     * The interval is stored as a millisecond string with a default of "900000" and is shown as
     * hours, minutes and seconds, leaving out zero parts. For example, 900000 becomes 900 s and
     * gives "15 minutes ", while 3661000 gives "1 hour 1 minute 1 seconds ". A non-numeric value
     * makes Integer.parseInt throw. The folder summary falls back to "Please select folder".
     */
    private void updateSummary() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE);

        String preferences_duration_key = getString(R.string.preferences_duration_key);
        String durration_summary = sp.getString(preferences_duration_key, "900000");

        int totalSecs = Integer.parseInt(durration_summary) / 1000;
        int hours = totalSecs / 3600;
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;

        String txt = "";
        if (hours == 1)
            txt += (hours + " hour ");
        if (hours >= 2) {
            txt += (hours + " hours ");
        }
        if (minutes == 1) {
            txt += (minutes + " minute ");
        }
        if (minutes >= 2) {

            txt += ( minutes + " minutes ");
        }
        if (seconds > 0)

            txt += (seconds + " seconds ");
        ListPreference duration = (ListPreference) findPreference(preferences_duration_key);
        duration.setSummary(txt);

        String folderKey = getString(R.string.preferences_folder_key);
        currentFolder = sp.getString(folderKey, "Please select folder");
        mPath.setSummary(currentFolder);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Must come before addPreferencesFromResource, so that the inflated preferences read and
        // write the same file as the rest of the app.
        getPreferenceManager().setSharedPreferencesName("Wallpaper SlideShow Preferences");
        addPreferencesFromResource(R.xml.preferences);

        mPath = (ListPreference) findPreference(getString(R.string.preferences_folder_key));
        mPath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override public boolean onPreferenceClick(final Preference preference) {
                // Hides the list dialog that the click also opens, leaving only the folder picker;
                // returning true marks the click as handled.
                mPath.getDialog().hide();
                Intent intent = new Intent(SettingsActivity.this, SelectFolderActivity.class);
                startActivityForResult(intent, DIALOG_SELECT_ALBUM);
                return true;
            }
        });
        SharedPreferences sp = getApplicationContext().getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE);

        // Lets changes committed in onActivityResult or by the preference widgets refresh the
        // summaries; onDestroy unregisters it.
        sp.registerOnSharedPreferenceChangeListener(this);

        // In the free edition the random-order checkbox is enabled explicitly.
        if (ConfigUtils.FreeEdition)
        {
            CheckBoxPreference checkHostBox = (CheckBoxPreference)findPreference(getString(R.string.preferences_random_key));
            checkHostBox.setEnabled(true);
        }



    }

    @Override protected void onResume() {
        super.onResume();
        updateSummary();

    }

    @Override protected void onDestroy() {
        getApplicationContext().getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override protected final void onActivityResult(final int requestCode, final int resultCode, final Intent i) {

        // A cancelled or failed folder pick leaves the stored folder unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case DIALOG_SELECT_ALBUM:
                SharedPreferences prefs = this.getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                String path = i.getStringExtra("folder");
                currentFolder = path;
                // commit writes synchronously and fires onSharedPreferenceChanged, which updates
                // the folder summary.
                editor.putString(this.getResources().getString(R.string.preferences_folder_key), path);
                editor.commit();
                break;

            default:
                break;
        }

    }
}
