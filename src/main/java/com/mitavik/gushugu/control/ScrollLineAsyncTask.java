/*
 * Moves a navigation line sideways by stepping its left margin toward a target on a background
 * thread. The UI thread applies each step. Subclasses choose the direction and load content once
 * the final margin is set.
 */
package com.mitavik.gushugu.control;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 使用后台线程实现作为导航的线 左右滑动 <br/>
 * <br/>
 * 类描述 - 使用后台线程实现作为导航的线 左右滑动<br/>
 * <p/>
 * 
 * 注意： - AsyncTask一般会被用来在UI线程里更新用户界面 AsyncTask中There are 4 steps.：
   1. onPreExecute(), 在{#execute} 被调用后，马上运行在UI线程里 
   2. doInBackground(Params...), 在onPreExecute()结束后立即运行在后台线程里
   3. onProgressUpdate(Progress...), 在{#publishProgress}被调用后，运行在UI线程
   4. onPostExecute(Result), 在doInBackground(Params...)计算结束后，运行在UI线程
 */
public abstract class ScrollLineAsyncTask extends
		AsyncTask<Integer, Integer, Integer> {
	/** 滚动条的View */
	View view;

	int distance = 0;
	/** 偏移量, 像素宽度 */
	int offset;

	/** 参数 */
	LinearLayout.LayoutParams params;

	/** 一次移动多少px */
	int speed;

	public ScrollLineAsyncTask(View scrollLine, int offset,
			LinearLayout.LayoutParams params, int speed) {
		this.view = scrollLine;
		this.params = params;
		this.speed = speed;
	}

	
	/**
	 * 在onPreExecute()结束后立即运行在后台线程里 
	 */
	@Override
	protected Integer doInBackground(Integer... pos) {
		/** 当前leftMargin值 */
		int curLeftMargin = params.leftMargin;

		/** 目标leftMargin值 */
		int destLeftMargin = pos[0];
		// Steps by speed until the target would be passed, then clamps to it. From 0 to 12 at
		// speed 5, it publishes 5 and 10, then 15 is clamped to 12 and returned without being
		// published. If the direction and target disagree, the first step passes the target and
		// the line jumps straight to it.
		do {
			if (isScrollToRight()) { // 往右滑
				curLeftMargin += speed;
				if (curLeftMargin > destLeftMargin) {
					curLeftMargin = destLeftMargin;
					break;
				}
			} else {
				// 往左滑
				curLeftMargin -= speed;
				if (curLeftMargin < destLeftMargin) {
					curLeftMargin = destLeftMargin;
					break;
				}
			}

			publishProgress(curLeftMargin);

			// A 5 ms pause between steps paces the animation.
			sleep(5);
		} while (true);
		return curLeftMargin;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// This runs on the UI thread, so the layout params may be changed safely here.
		params.leftMargin = values[0];
		view.setLayoutParams(params);
	}

	/* （非 Javadoc） 
	 * 在doInBackground(Params...)计算结束后，运行在UI线程
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object) 
	 */

	@Override
	protected void onPostExecute(Integer result) {

		params.leftMargin = result;
		view.setLayoutParams(params);
		
		// Called only after the final margin is applied.
		loadingContent();

	}

	// 睡眠
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 加载内容，通过图片左右滑动位置判断加载哪个 */
	abstract public void loadingContent();

	/** 判断是否向右边滑动 */
	abstract public boolean isScrollToRight();
}
