package com.norrilix.tg.selfwidget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	/**
	 * Posts the runnable to run on the next animation frame (API 16+).
	 * @param v
	 * @param r
	 */
	
    public static void postOnAnimation(View v, Runnable r) {
        // Needs API 16; @TargetApi only silences lint and does not guard older devices.
        v.postOnAnimation(r);
    }
}
