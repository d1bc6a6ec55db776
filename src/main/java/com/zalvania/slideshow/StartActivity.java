/*
 * Declares an Activity with no members of its own, so it behaves as a plain Activity.
 */
package com.zalvania.slideshow;

import android.app.Activity;

public class StartActivity extends Activity {
}
