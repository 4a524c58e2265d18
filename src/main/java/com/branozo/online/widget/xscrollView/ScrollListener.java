package com.branozo.online.widget.xscrollView;

/**
 * Told the new scroll position of a VerticalScrollView.
 */
public interface ScrollListener {
	/**
	 * l and t are the new horizontal and vertical scroll offsets.
	 */
	public void ScrollChanged(int l, int t);
}
