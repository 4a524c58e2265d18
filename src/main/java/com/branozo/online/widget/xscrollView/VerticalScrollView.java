/*
 * A ScrollView that, during a move, declines to intercept when the horizontal distance from the
 * down point exceeds the vertical one, so a horizontal pager inside keeps the gesture. Every
 * change of its scroll offset is passed on to an optional ScrollListener.
 */
package com.branozo.online.widget.xscrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that only takes vertical drags, leaving horizontal ones to its children, and reports
 * each scroll change to its ScrollListener.
 */
public class VerticalScrollView extends ScrollView {
	private ScrollListener mScrollListener;
	private float mDownX, mDownY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.mScrollListener = scrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动交给子控件
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				// Measured from the down point, not the last move: 30px across and 10px down stays
				// with the child.
				return false;
			}
			break;
		}
		// Otherwise ScrollView's own interception decides.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			// Only the new offsets are passed on; with no listener set, nothing is sent.
			mScrollListener.ScrollChanged(l, t);
		}
	}
}
