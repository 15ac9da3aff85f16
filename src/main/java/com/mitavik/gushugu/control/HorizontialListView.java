/*
 * Lays all adapter items side by side in one horizontal strip and scrolls it by shifting child
 * positions. Gestures change mNextX or start the Scroller and then request a layout. onLayout
 * clamps mNextX, copies it to mCurrentX and places the children. A running fling keeps itself
 * going by posting another layout request each pass, and taps are hit-tested against child bounds
 * and reported as item clicks.
 */
package com.mitavik.gushugu.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的ListView：子项从左到右排开，左右滑动，点击子项回调OnItemClickListener（搜索页的热门关键字）
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mCurrentX;// 当前滚动的位置
	private int mNextX;// 下一次布局要滚动到的位置
	private Scroller mScroller;
	private GestureDetector mGesture;

	public HorizontialListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mCurrentX = 0;
		mNextX = 0;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Each item is created once here with no convertView, so adapter data changes show
				// only after setAdapter is called again.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				}
				// addViewInLayout skips a layout request per child; the single requestLayout after
				// the loop covers them all.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure fixes the width; the height is replaced below only when it is not
		// exact.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int padding = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// 宽度不限，高度按子项自己的布局参数，不超过本控件
			int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(
					params.width, MeasureSpec.EXACTLY) : MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					padding, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Children 40 and 56 px tall with 8 px of padding give 64, which is cut to the AT_MOST
		// size if that is smaller.
		if (heightMode != MeasureSpec.EXACTLY) {
			int height = maxHeight + padding;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			// While a fling runs, its current offset replaces any value set by drag gestures.
			mNextX = mScroller.getCurrX();
		}
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// 最多只能滚到最后一项贴着右边
		int maxX = Math.max(0, totalWidth
				- (getWidth() - getPaddingLeft() - getPaddingRight()));
		// With children 100, 120 and 80 px wide and a 250 px inner width, maxX is 50; a strip
		// narrower than the view gives 0, so it cannot scroll. Reaching either end also stops the
		// fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= maxX) {
			mNextX = maxX;
			mScroller.forceFinished(true);
		}
		mCurrentX = mNextX;

		// Children start at the left padding minus the offset, so their bounds already include
		// scrolling, which the tap hit-test relies on.
		int childLeft = getPaddingLeft() - mCurrentX;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + w,
					childTop + child.getMeasuredHeight());
			childLeft += w;
		}

		if (!mScroller.isFinished()) {
			// Posting waits until this pass ends, and each later pass advances the fling one step.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// 子项（按钮）拿到事件时也要让手势识别滑动和点击
		handled |= mGesture.onTouchEvent(ev);
		// The detector's onDown returns true, so ACTION_DOWN always counts as handled and the rest
		// of the gesture keeps arriving here.
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling where it is.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which moves the strip toward later
			// items.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Velocity is negated because the offset grows opposite to finger motion; the upper
			// bound is left open and onLayout clamps to maxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE,
					0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// 找到点中的子项，回调OnItemClickListener
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop()
						&& e.getY() < child.getBottom()) {
					// Child index equals adapter position because children were added in adapter
					// order.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
