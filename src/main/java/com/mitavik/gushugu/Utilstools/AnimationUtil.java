/*
 * Closes an activity and applies the right-in/left-out slide pair, which must be set right after
 * finish() to affect that transition.
 */
package com.mitavik.gushugu.Utilstools;

import android.app.Activity;

import com.mitavik.gushugu.R;

/**
 * 界面切换动画
 */
public class AnimationUtil {

	/**
	 * 关闭界面并滑出
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
