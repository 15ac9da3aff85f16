/*
 * Returns a fresh DisplayMetrics filled from the activity's default display, holding its pixel
 * size and density.
 */
package com.mitavik.gushugu.Utilstools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class GetScreenSize {

	public static DisplayMetrics getScreenPix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
