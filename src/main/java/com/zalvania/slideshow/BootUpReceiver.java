/*
 * Receives broadcasts and leaves them unhandled, since onReceive has an empty body.
 */
package com.zalvania.slideshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
