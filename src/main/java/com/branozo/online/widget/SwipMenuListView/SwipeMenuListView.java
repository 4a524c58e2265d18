package com.branozo.online.widget.SwipMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show a menu of buttons. The menu of each row comes from the
 * SwipeMenuCreator when the row is built, so the creator may be set after setAdapter. A tap on a
 * menu button calls onMenuItemClick(row position, menu, button index) and closes the row.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * NONE: direction not yet decided. X: horizontal swipe of a row. Y: vertical scroll handled by
	 * the list.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private int mTouchState = TOUCH_STATE_NONE;
	private int mTouchPosition = INVALID_POSITION;
	private int mStartOffset;
	private SwipeMenuLayout mTouchView;
	private SwipeMenuLayout mOpenedView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped, so ListView holds the MenuAdapter. The caller's adapter is
		// reached through getWrappedAdapter.
		super.setAdapter(new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.mOnSwipeListener = onSwipeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			// A down between rows gives INVALID_POSITION. getChildAt then returns null, so
			// mTouchView is null and no swipe can start.
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
			mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			// 按下别的行时先收起已打开的菜单
			if (mOpenedView != null && mOpenedView != mTouchView) {
				mOpenedView.setOffset(0);
				mOpenedView = null;
			}
			// The drag continues from the row's current offset, so dragging an open row right
			// closes it.
			mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only when horizontal travel exceeds both the slop and the vertical
			// travel. From then on the moves go to onTouchEvent.
			if (mTouchState == TOUCH_STATE_NONE && mTouchView != null
					&& Math.abs(ev.getX() - mDownX) > mTouchSlop
					&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				startSwipe();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mTouchState == TOUCH_STATE_NONE) {
				// Vertical travel is tested first. Once the gesture becomes a scroll it never
				// turns into a swipe.
				if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_STATE_Y;
				} else if (mTouchView != null && Math.abs(dx) > mTouchSlop) {
					startSwipe();
				}
			}
			if (mTouchState == TOUCH_STATE_X) {
				// Dragging left makes dx negative and the offset larger: starting at 0, dx = -80
				// gives offset 80. setOffset clamps the result.
				mTouchView.setOffset(mStartOffset - (int) dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 200 px menu, release at offset 101 opens it fully and at 100 closes it.
			if (mTouchState == TOUCH_STATE_X) {
				// 拉出一半以上就打开，否则收回
				if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
					mTouchView.setOffset(mTouchView.getMenuWidth());
					mOpenedView = mTouchView;
				} else {
					mTouchView.setOffset(0);
					mOpenedView = null;
				}
				mTouchState = TOUCH_STATE_NONE;
				if (mOnSwipeListener != null) {
					// Called only for gestures that became swipes.
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				// Consumed so the list does not treat the release as a click on the row.
				return true;
			}
			// A tap or scroll also resets the state for the next gesture.
			mTouchState = TOUCH_STATE_NONE;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startSwipe() {
		mTouchState = TOUCH_STATE_X;
		// 取消列表自身的按下和点击
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		// Calls the list's own handler directly so this class's swipe logic does not see the
		// synthetic cancel.
		super.onTouchEvent(cancel);
		// obtain hands out a pooled event, which is returned once used.
		cancel.recycle();
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchPosition);
		}
	}

	/**
	 * Wraps the caller's adapter so that every row carries its menu.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView == null) {
				// Every row view comes from here, so a recycled convertView is always a
				// SwipeMenuLayout.
				View contentView = mAdapter.getView(position, null, parent);
				layout = new SwipeMenuLayout(getContext(), contentView);
			} else {
				layout = (SwipeMenuLayout) convertView;
				// A recycled row is closed so an open menu does not show up on another item.
				// mOpenedView is cleared so the next down does not try to close it.
				layout.setOffset(0);
				if (layout == mOpenedView) {
					mOpenedView = null;
				}
				// The caller's adapter gets its own earlier content view back to recycle.
				View contentView = mAdapter.getView(position, layout.getContentView(), parent);
				layout.setContentView(contentView);
			}
			// 菜单在建行时向 creator 要，creator 可在 setAdapter 之后才设置
			if (layout.getMenu() == null || layout.getMenu().getMenuItems().isEmpty()) {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout.setMenu(menu);
			}
			// Set on every bind because a menu tap reports this position, and rows are reused for
			// other positions.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its data change notices reach the list
			// directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * One row: the caller's view on top, the menu buttons at its right; the offset is how far the
	 * row has slid left.
	 */
	private class SwipeMenuLayout extends ViewGroup {
		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		private int mOffset = 0;

		SwipeMenuLayout(Context context, View contentView) {
			super(context);
			mContentView = contentView;
			// The content is child 0 and the menu comes after it. setContentView re-adds at index
			// 0 to keep that order.
			addView(mContentView);
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(mMenuView);
		}

		View getContentView() {
			return mContentView;
		}

		void setContentView(View contentView) {
			if (contentView != mContentView) {
				removeView(mContentView);
				mContentView = contentView;
				addView(mContentView, 0);
			}
		}

		SwipeMenu getMenu() {
			return mMenu;
		}

		void setMenu(SwipeMenu menu) {
			mMenu = menu;
			mMenuView.removeAllViews();
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					itemView.setImageResource(item.getIcon());
				}
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read before closing, so the listener gets the row that
						// was tapped.
						int position = mPosition;
						// The row closes before the listener runs, so the listener may change the
						// data freely.
						setOffset(0);
						if (mOpenedView == SwipeMenuLayout.this) {
							mOpenedView = null;
						}
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
						}
					}
				});
				// Each button takes its item's width and fills the row height.
				mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}

		void setPosition(int position) {
			mPosition = position;
		}

		int getMenuWidth() {
			int width = 0;
			if (mMenu != null) {
				for (SwipeMenuItem item : mMenu.getMenuItems()) {
					width = width + item.getWidth();
				}
			}
			return width;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			// Clamped to 0..menu width: with a 200 px menu, 250 becomes 200 and -30 becomes 0.
			mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
			requestLayout();
			// Lays out the children at once so the row follows the finger without waiting for the
			// next layout pass.
			layoutChildren(getWidth(), getHeight());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
			// The row height follows the content's own layout height, or WRAP_CONTENT when it has
			// no params.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			int height = mContentView.getMeasuredHeight();
			// The menu is measured exactly to the sum of the button widths and the row height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layoutChildren(r - l, b - t);
		}

		private void layoutChildren(int width, int height) {
			// The content shifts left by the offset and the menu starts where the content ends:
			// width 1080 and offset 200 give content at -200..880 and a 200 px menu at 880..1080.
			mContentView.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
		}
	}

	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		public void onSwipeStart(int position);

		public void onSwipeEnd(int position);
	}
}
