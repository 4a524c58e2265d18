package com.branozo.online.widget.viewflow;

import android.view.View;

/**
 * Indicator that follows a ViewFlow: told when it is attached, when the flow scrolls and when a
 * new view has become the current one.
 */
public interface FlowIndicator {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * position is the adapter index. view is the page now shown and is null when the flow has no
	 * views.
	 */
	public void onSwitched(View view, int position);
}
