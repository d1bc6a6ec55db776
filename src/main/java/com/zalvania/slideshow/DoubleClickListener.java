/*
 * Splits clicks on a view into single and double clicks, based on the time since the previous
 * click.
 */
package com.zalvania.slideshow;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long clickTime = System.currentTimeMillis();

        // Example: clicks at 1000 ms and 1200 ms are 200 ms apart, so the second is a double
        // click. The first already fired onSingleClick.
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {

            onDoubleClick(v);

        } else {

            onSingleClick(v);
        }
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
