/*
 * Shows the intro layout. clickedStart, which the intro button triggers, opens the main screen and
 * then finishes this activity, so Back does not return to the intro.
 */
package com.zalvania.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tells what the app does. Its button leads to the main screen, reusing a running one.
 */
public class IntroActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
    }

    public void clickedStart(View view) {
        Intent i = new Intent(this, MainWallpaperSlideShow.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward instead of stacking a
        // second one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}
