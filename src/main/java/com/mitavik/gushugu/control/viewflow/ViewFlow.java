/*
 * Shows one adapter item at a time and pages between neighbours by scrolling. Only items within
 * mSideBuffer of mCurrentAdapterIndex have views, tracked in two parallel lists, and each is laid
 * out at its index distance times the width. Dragging moves scrollX within one page either side.
 * On release snapTo starts a Scroller and records mSnapIndex, and computeScroll, once the
 * animation ends, makes that item current, refills the buffer and resets scrollX to 0. Views
 * leaving the buffer go to mRecycledViews for reuse as convertView.
 */
package com.mitavik.gushugu.control.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滑动、一次显示一项的广告栏。
 * 只保留当前项和左右各mSideBuffer项的View（适配器可以报Integer.MAX_VALUE项），
 * 当前项放在0的位置，其他项按和当前项的距离左右排开，滑动就是scrollX在[-宽度, 宽度]之间变化。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 600;// 每秒像素，超过就翻页
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter mAdapter;
	private int mCurrentAdapterIndex;// 当前显示的是适配器第几项
	private int mSideBuffer = 2;// 左右各保留几项
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Must stay aligned with mLoadedViews: every add and remove touches both lists at the same
	 * position.
	 */
	private List<Integer> mLoadedIndexes = new LinkedList<Integer>();// 和mLoadedViews一一对应
	private List<View> mRecycledViews = new ArrayList<View>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mSnapIndex = -1;// 滚动停下后要切换到的项，-1表示没有

	/**
	 * 切换到新的一项时回调（FlowIndicator继承它）
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// 换了适配器，旧的View不能再复用
		recycleAll();
		// recycleAll moves the loaded views into the pool, so clearing right after drops those as
		// well.
		mRecycledViews.clear();
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		int i = mLoadedIndexes.indexOf(mCurrentAdapterIndex);
		// Null when the current item has no view, as before any adapter is set.
		return i < 0 ? null : mLoadedViews.get(i);
	}

	@Override
	public void setSelection(int position) {
		// Drops any running animation and pending snap so computeScroll cannot switch items
		// afterwards.
		mScroller.forceFinished(true);
		mSnapIndex = -1;
		recycleAll();
		scrollTo(0, 0);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mCurrentAdapterIndex = 0;
			return;
		}
		// With 5 items, 9 becomes 4 and -3 becomes 0.
		mCurrentAdapterIndex = Math.max(0,
				Math.min(position, mAdapter.getCount() - 1));
		fillBuffer();
		requestLayout();
		invalidate();
	}

	private void recycleAll() {
		mRecycledViews.addAll(mLoadedViews);
		mLoadedViews.clear();
		mLoadedIndexes.clear();
		removeAllViewsInLayout();
	}

	/**
	 * 保留当前项左右mSideBuffer以内的View，去掉其余的，补上缺的
	 */
	private void fillBuffer() {
		int count = mAdapter.getCount();
		// Walks backwards so removing by index does not shift entries not yet visited.
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int index = mLoadedIndexes.get(i);
			if (Math.abs(index - mCurrentAdapterIndex) > mSideBuffer) {
				View view = mLoadedViews.remove(i);
				mLoadedIndexes.remove(i);
				removeViewInLayout(view);
				mRecycledViews.add(view);
			}
		}
		for (int d = -mSideBuffer; d <= mSideBuffer; d++) {
			// 用减法判断边界，避免在Integer.MAX_VALUE附近溢出
			if (d < 0 && mCurrentAdapterIndex < -d) {
				continue;
			}
			// With count Integer.MAX_VALUE and current MAX_VALUE - 1, d = 1 tests MAX_VALUE - 1 >=
			// MAX_VALUE - 1 and skips, so current + d is never formed past the end, where d = 2
			// would wrap.
			if (d > 0 && mCurrentAdapterIndex >= count - d) {
				continue;
			}
			int index = mCurrentAdapterIndex + d;
			if (mLoadedIndexes.contains(index)) {
				continue;
			}
			// Takes a pooled view when one exists, the oldest first.
			View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews
					.remove(0);
			View child = mAdapter.getView(index, convertView, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			mLoadedViews.add(child);
			mLoadedIndexes.add(index);
			// Before the first layout the width is 0 and onMeasure covers every child. Views added
			// later from computeScroll get no measure pass, so they are measured here to have a
			// size when layoutChildren runs.
			if (getWidth() > 0) {
				measureLoadedChild(child, getWidth(), getHeight());
			}
		}
	}

	private void measureLoadedChild(View child, int width, int height) {
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		// Children always get the exact view width. Height is exact only if the parent fixed it;
		// otherwise the parent's spec passes through and the tallest child sets this view's
		// height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? MeasureSpec
				.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height
				: maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutChildren();
	}

	/**
	 * 每项按和当前项的距离放：当前项在0，前一项在-宽度，后一项在+宽度
	 */
	private void layoutChildren() {
		int width = getWidth();
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.get(i);
			// With width 480 and current index 5, items 3 to 7 sit at -960, -480, 0, 480 and 960.
			int left = (mLoadedIndexes.get(i) - mCurrentAdapterIndex) * width;
			child.layout(left, 0, left + child.getMeasuredWidth(),
					child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// 还在滚动时按下，直接接管（停住，不让子项收到点击）
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				mSnapIndex = -1;
				mTouchState = TOUCH_STATE_SCROLLING;
			} else {
				mTouchState = TOUCH_STATE_REST;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement beyond the touch slop starts a drag; until then children
			// get the events, so taps on them still work.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = ev.getX();
				if (getParent() != null) {
					// Stops ancestors from taking over the gesture once paging has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the children.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With nothing loaded, returning false lets the touch fall through.
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mSnapIndex = -1;
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Needed when no child took ACTION_DOWN, because events then arrive here directly
			// without passing the interception check.
			if (mTouchState != TOUCH_STATE_SCROLLING
					&& Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta, raising scrollX and pulling the
				// next item in.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(clampScroll(getScrollX() + deltaX), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int target;
			// A fast fling pages only if the drag already moved toward that neighbour; otherwise
			// the position decides.
			if (velocityX > SNAP_VELOCITY && getScrollX() < 0) {
				target = -1;// 快速向右划：前一项
			} else if (velocityX < -SNAP_VELOCITY && getScrollX() > 0) {
				target = 1;// 快速向左划：后一项
			} else {
				// Rounds to the nearest page: with width 480, scrollX 300 gives 0.625 and target
				// 1, -250 gives -1 and 200 gives 0. max(1, width) avoids dividing by zero before
				// layout.
				target = Math.round((float) getScrollX() / Math.max(1, getWidth()));
			}
			snapTo(target);
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapTo(Math.round((float) getScrollX() / Math.max(1, getWidth())));
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		// Returning true on every action keeps the gesture coming to this view.
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 只能滑到相邻的项，没有前（后）一项时不能往那边滑
	 */
	private int clampScroll(int x) {
		int width = getWidth();
		int min = mCurrentAdapterIndex > 0 ? -width : 0;
		// At the first item the left bound is 0 and at the last the right bound is 0, so there is
		// no drag toward a missing neighbour.
		int max = mCurrentAdapterIndex < mAdapter.getCount() - 1 ? width : 0;
		return Math.max(min, Math.min(max, x));
	}

	/**
	 * 滚到当前项（0）、前一项（-1）或后一项（1）
	 */
	private void snapTo(int direction) {
		direction = Math.max(-1, Math.min(1, direction));
		// Clamping toX cancels a direction that has no neighbour, so mSnapIndex is always current
		// - 1, current or current + 1.
		int toX = clampScroll(direction * getWidth());
		mSnapIndex = mCurrentAdapterIndex + (getWidth() == 0 ? 0 : toX / getWidth());
		int dx = toX - getScrollX();
		// Duration is 2 ms per pixel: the 180 px left after scrollX 300 on a 480 px page takes 360
		// ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Invalidating makes the next draw call computeScroll again, stepping the animation
			// until the Scroller finishes.
			postInvalidate();
		} else if (mSnapIndex != -1) {
			int index = mSnapIndex;
			// Cleared before use so the switch runs once per snap.
			mSnapIndex = -1;
			if (index != mCurrentAdapterIndex) {
				// 切换当前项，重新排开子项，位置整体平移一个宽度，看上去没有跳动
				mCurrentAdapterIndex = index;
				fillBuffer();
				layoutChildren();
				// Moving from 5 to 6, fillBuffer drops item 3 and loads 8, and layoutChildren puts
				// 6 at 0, so a scrollX of 0 shows what 480 showed before.
				scrollTo(0, 0);
			}
		}
	}
}
