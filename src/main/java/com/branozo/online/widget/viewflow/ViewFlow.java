/*
 * Keeps a window of children for adapter positions [mFirstLoadedIndex, mFirstLoadedIndex + size -
 * 1]; buffer child i is laid out at x = i × width, and the current view is shown by scrolling to
 * mCurrentBufferIndex × width. A drag or fling starts a Scroller animation that mScrollRunnable
 * steps on the main handler. When it ends, switchTo re-centres the window on the new position and
 * recycles the views that fall out of it. The indicator is told of every scroll and switch, and
 * the auto-flow runnable reuses the same snap path.
 */
package com.branozo.online.widget.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
 * Horizontal pager over an adapter, one full-width view at a time. Only the current view and up to
 * mSideBuffer views on each side are built, so the adapter count may be Integer.MAX_VALUE. The
 * side buffer is also the number of dots the FlowIndicator draws. The auto-flow timer moves to the
 * next view every timeSpan ms until it is stopped or the view is detached.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private final static int TOUCH_STATE_REST = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;
	/** 滚动动画每帧间隔 */
	private static final int FRAME_DELAY = 16;

	/**
	 * Children in adapter order; the list order and the child order must match, because
	 * layoutChildren places each child by its list index.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private List<View> mRecycledViews = new ArrayList<View>();
	/** mLoadedViews 第一个 view 对应的 adapter 位置 */
	private int mFirstLoadedIndex = 0;
	private int mCurrentAdapterIndex = 0;
	/**
	 * Index of the current view inside mLoadedViews, always position - mFirstLoadedIndex after
	 * switchTo; e.g. 2 in the middle of the data with a side buffer of 2, and 0 at position 0.
	 */
	private int mCurrentBufferIndex = 0;
	private int mSideBuffer = 2;
	/**
	 * Buffer index a pending snap animation is heading to; INVALID_SCREEN when none is pending,
	 * which also lets the auto-flow run.
	 */
	private int mNextScreen = INVALID_SCREEN;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private Adapter mAdapter;
	private FlowIndicator mIndicator;

	private long timeSpan = 3000;
	private boolean isAutoFlow = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// The Scroller is stepped by hand every 16ms rather than through computeScroll; the
			// runnable reposts itself until the animation finishes.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				handler.postDelayed(this, FRAME_DELAY);
			} else if (mNextScreen != INVALID_SCREEN) {
				int next = mNextScreen;
				mNextScreen = INVALID_SCREEN;
				// Turns the buffer index the snap ended on back into an adapter position, so the
				// window is rebuilt around it.
				switchTo(mFirstLoadedIndex + next);
			}
		}
	};

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAutoFlow) {
				return;
			}
			// A tick during a drag or a running snap is skipped but still rescheduled; on the last
			// loaded view snapToScreen clamps the +1, so the flow stays put.
			if (mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Views kept on each side of the current one; also the dot count of the indicator.
	 */
	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	/**
	 * The indicator's dot count, which is the side buffer and not the adapter count.
	 */
	int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		isAutoFlow = true;
		// Removal first, so repeated starts leave a single pending tick.
		handler.removeCallbacks(mAutoFlowRunnable);
		handler.postDelayed(mAutoFlowRunnable, timeSpan);
	}

	public void stopAutoFlowTimer() {
		isAutoFlow = false;
		handler.removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoFlowTimer();
		// The handler runs on the main looper and holds both runnables, so both are removed when
		// the view leaves the window.
		handler.removeCallbacks(mScrollRunnable);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		// Syncs the new indicator with the current view at once, before the next switch.
		mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// The old adapter's views are dropped and the recycled list is emptied, so getView is
		// never handed a view from another adapter.
		for (View view : mLoadedViews) {
			removeViewInLayout(view);
		}
		mLoadedViews.clear();
		mRecycledViews.clear();
		mCurrentAdapterIndex = 0;
		mFirstLoadedIndex = 0;
		mCurrentBufferIndex = 0;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		// Cancels any running snap so its end cannot call switchTo with a stale buffer index.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		handler.removeCallbacks(mScrollRunnable);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamps to [0, count - 1], so an out-of-range position selects the nearest end.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		switchTo(position);
	}

	/**
	 * Makes position the current view: views outside [position - mSideBuffer, position +
	 * mSideBuffer] are dropped, missing ones built, and the flow scrolled to it.
	 */
	private void switchTo(int position) {
		int count = mAdapter.getCount();
		// Example with side buffer 2 and 10 items: position 5 gives first 3 and last 7; position 0
		// gives first 0 and last 2.
		int first = Math.max(0, position - mSideBuffer);
		int last = Math.min(count - 1, position + mSideBuffer);

		// Trims the front, then the back; a far jump empties the list, and the next block rebuilds
		// it from position.
		while (!mLoadedViews.isEmpty() && mFirstLoadedIndex < first) {
			recycleView(mLoadedViews.removeFirst());
			mFirstLoadedIndex++;
		}
		while (!mLoadedViews.isEmpty() && mFirstLoadedIndex + mLoadedViews.size() - 1 > last) {
			recycleView(mLoadedViews.removeLast());
		}
		// 跳到已建的 view 以外时从 position 重建
		if (mLoadedViews.isEmpty()) {
			mFirstLoadedIndex = position;
			mLoadedViews.add(makeAndAddView(position, 0));
		}
		// Prepends at child index 0 and appends at the current size, so child order follows
		// mLoadedViews.
		while (mFirstLoadedIndex > first) {
			mFirstLoadedIndex--;
			mLoadedViews.addFirst(makeAndAddView(mFirstLoadedIndex, 0));
		}
		while (mFirstLoadedIndex + mLoadedViews.size() - 1 < last) {
			int index = mFirstLoadedIndex + mLoadedViews.size();
			// Snapping from position 5 to 6 here recycles view 3 and appends view 8; the others
			// are kept.
			mLoadedViews.addLast(makeAndAddView(index, mLoadedViews.size()));
		}

		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - mFirstLoadedIndex;
		requestLayout();
		// Lays children out now instead of waiting for the requested pass, so the scroll below
		// lands on the new current view. Until the first layout the width is 0; onLayout scrolls
		// again once the size changes.
		layoutChildren();
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private View makeAndAddView(int position, int index) {
		// Reuses the oldest recycled view as convertView, or passes null.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = generateDefaultLayoutParams();
		}
		addViewInLayout(child, index, p, true);
		return child;
	}

	private void recycleView(View view) {
		removeViewInLayout(view);
		mRecycledViews.add(view);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child takes exactly the flow's width; when the height is not exact, the flow takes
		// the tallest child's height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (View child : mLoadedViews) {
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
		if (changed) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	private void layoutChildren() {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.get(i);
			child.layout(i * width, 0, (i + 1) * width, height);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch that lands while a snap is still animating is intercepted at once, so
			// onTouchEvent can stop it.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over once the horizontal move from the down point exceeds the touch slop, and
			// stops the parent from taking the gesture.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				// 横向拖动由本控件处理
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (mLastMotionX - x);
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(deltaX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mLastMotionX = x;
				// The drag is clamped to the loaded views: 0 to (size - 1) × width.
				int maxScroll = (mLoadedViews.size() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Velocity in pixels per second. A positive value means the finger moved right,
				// which goes to the previous view; a fling needs more than 1000 px/s in either
				// direction.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					// A slow release goes to the nearest view.
					snapToDestination();
				}
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest view: scrollX of 1.6 widths gives (1.6w + 0.5w) / w = 2.
		snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		if (mLoadedViews.isEmpty()) {
			return;
		}
		// Clamped to the loaded views.
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// Two ms per pixel: a 540px snap runs 1080ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		handler.removeCallbacks(mScrollRunnable);
		handler.post(mScrollRunnable);
	}
}
