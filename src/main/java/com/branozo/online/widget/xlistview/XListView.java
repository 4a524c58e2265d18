/*
 * A ListView that opens its header while the user drags down at the top; on release past 60dp it
 * rests open and fires onRefresh. It fires onLoadMore on release after an upward drag of more than
 * 50dp at the bottom, or on a tap of the footer text. Refresh and load states stay on until the
 * caller calls stopRefresh or stopLoadMore. The list registers itself as its own scroll listener
 * and forwards each event to the caller's listener, so the bottom check always has the current
 * item count.
 */
package com.branozo.online.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.online.R;

/**
 * ListView with pull-down refresh and a load-more footer. The refresh header is the list's first
 * header view, added in the constructor, so positions given to click listeners are one higher than
 * the adapter's.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部展开高度之比 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过此距离（dp）松开即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 头部展开到此高度（dp）松开即刷新 */
	private final static int HEADER_HEIGHT = 60;

	/**
	 * -1 means no touch is being tracked; every event that is neither DOWN nor MOVE resets it.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag in pixels gathered while the last row is visible; cleared on down and on
	 * release.
	 */
	private float mPullUpDistance = 0;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private LinearLayout ll_xlistview_header_content;
	private TextView tv_xlistview_header_hint;
	/**
	 * 60dp in pixels: the release threshold and the height the header rests at while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView tv_xlistview_footer_hint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/**
	 * Shown only while load-more is off and nothing is loading.
	 */
	private String mFooterText = "";

	/**
	 * Taken from the last onScroll and counting the header and footer rows, so totalItemCount - 1
	 * is the footer's position.
	 */
	private int mTotalItemCount;
	private float mDensity;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registers through super because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		mDensity = context.getResources().getDisplayMetrics().density;
		mHeaderViewHeight = (int) (HEADER_HEIGHT * mDensity);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		ll_xlistview_header_content = (LinearLayout) mHeaderView.findViewById(R.id.ll_xlistview_header_content);
		tv_xlistview_header_hint = (TextView) mHeaderView.findViewById(R.id.tv_xlistview_header_hint);
		// The header starts collapsed.
		setHeaderVisibleHeight(0);
		// 唯一的头部：调用方的点击位置都要减 1
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		tv_xlistview_footer_hint = (TextView) mFooterView.findViewById(R.id.tv_xlistview_footer_hint);
		tv_xlistview_footer_hint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		// The footer hint starts hidden: load-more is off and the footer text is empty.
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在最后面
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling refresh ends a running refresh as well, so the header collapses and its
			// hint resets.
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * Text the footer shows while load-more is off, such as an empty-result notice; "" hides it.
	 */
	public void setFooterText(String text) {
		// Null becomes "", which hides the hint when load-more is off.
		mFooterText = text == null ? "" : text;
		updateFooter();
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so an extra call is harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights clamp to 0. The hint reads as refreshing while a refresh runs;
		// otherwise it switches to release-to-refresh above mHeaderViewHeight, e.g. above 120px at
		// density 2.
		if (height < 0) {
			height = 0;
		}
		mHeaderVisibleHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_xlistview_header_content.getLayoutParams();
		lp.height = height;
		ll_xlistview_header_content.setLayoutParams(lp);
		if (mPullRefreshing) {
			tv_xlistview_header_hint.setText("正在刷新...");
		} else if (height > mHeaderViewHeight) {
			tv_xlistview_header_hint.setText("松开刷新数据");
		} else {
			tv_xlistview_header_hint.setText("下拉刷新");
		}
		// Each height change reaches a listener that implements OnXScrollListener.
		invokeOnScrolling();
	}

	private void updateFooter() {
		if (mPullLoading) {
			tv_xlistview_footer_hint.setVisibility(View.VISIBLE);
			tv_xlistview_footer_hint.setText("正在加载...");
		} else if (mEnablePullLoad) {
			tv_xlistview_footer_hint.setVisibility(View.VISIBLE);
			tv_xlistview_footer_hint.setText("查看更多");
		} else if (mFooterText.length() > 0) {
			tv_xlistview_footer_hint.setVisibility(View.VISIBLE);
			tv_xlistview_footer_hint.setText(mFooterText);
		} else {
			tv_xlistview_footer_hint.setVisibility(View.GONE);
		}
	}

	private void startLoadMore() {
		// Tapping and pulling both come here; a second call while loading fires no extra
		// onLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Opens the header when the header row is first and the header is already open or the
			// finger moves down. It grows by the drag divided by 1.8, so 90px of drag adds 50px.
			// Returning true keeps the list from scrolling.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 顶部下拉：展开头部
				setHeaderVisibleHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1 && deltaY < 0) {
				// 底部上拉
				mPullUpDistance = mPullUpDistance - deltaY;
			}
			break;
		// UP, CANCEL and every other non-move event end the gesture.
		default:
			mLastY = -1;
			if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
				// Past the threshold the header rests at 60dp and onRefresh fires once; otherwise
				// it collapses.
				if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderVisibleHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// At density 2 this needs more than 100px of upward drag.
			if (mEnablePullLoad && mPullUpDistance > PULL_LOAD_MORE_DELTA * mDensity) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// Every event except a consumed header pull still reaches ListView.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept for the bottom check in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * A scroll listener that is also told when the header changes height.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * Refresh and load-more events.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
