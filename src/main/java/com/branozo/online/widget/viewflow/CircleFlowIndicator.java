/*
 * Draws a horizontally centred row of dots and fills the one at the current position. The dot
 * count comes from the attached ViewFlow's getViewsCount, and that position is reduced modulo the
 * count. ViewFlow calls setViewFlow when attached, onSwitched after each page change and
 * onScrolled on every scroll; each call ends in a redraw. Until a flow is attached the count is 0,
 * so nothing is drawn and the measured width is 0.
 */
package com.branozo.online.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per image (the flow's side buffer); the dot of the current
 * image is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	/**
	 * Adapter position from the latest onSwitched; it can exceed the dot count, so onDraw reduces
	 * it modulo the count.
	 */
	private int currentPosition = 0;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	private void initColors() {
		// Radius of 4dp in pixels; the spacing between dot centres (4 radii) and the default width
		// and height are all derived from it.
		radius = 4 * getResources().getDisplayMetrics().density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.parseColor("#1E88E5"));
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(Color.parseColor("#CCCCCC"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float circleSeparation = 4 * radius;
		// Centres the row. With 3 dots, density 2 (radius 8px, separation 32px) and width 200px:
		// (200 - 64) / 2 = 68, so the centres fall at 68, 100 and 132.
		float leftPadding = (getWidth() - (count - 1) * circleSeparation) / 2;
		float centerY = getHeight() / 2;
		// Position 7 with 3 dots fills dot 1.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(leftPadding + i * circleSeparation, centerY, radius,
					i == active ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时宽度正好放下所有圆点
		int width = (int) (getCount() * 4 * radius);
		// The default width is one separation per dot, e.g. 3 × 32 = 96px; EXACTLY replaces it
		// with the parent's size and AT_MOST caps it there.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		// The default height is two diameters; only an exact spec overrides it.
		int height = (int) (4 * radius);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// Layout is requested as well as a redraw because the new flow can change the dot count
		// and so the width.
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}
}
