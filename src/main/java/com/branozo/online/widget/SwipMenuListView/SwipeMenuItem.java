package com.branozo.online.widget.SwipMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, icon and width in pixels.
 */
public class SwipeMenuItem {
	private Drawable background;
	/**
	 * An icon of 0 means the button shows no image.
	 */
	private int icon;
	/**
	 * Width in pixels. The menu width, and so the swipe distance, is the sum of these.
	 */
	private int width;

	/**
	 * The context is not kept.
	 */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
