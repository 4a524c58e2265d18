/*
 * Builds one calendar day cell from an inflated layout and shows its day number, a background
 * image picked by a position code, and a text color picked from the active month, selection and
 * position. The owner creates the cell with a pixel size, then calls setDayNumber to load a day.
 * setSelected later swaps only the background, and a touch release hands the cell to the
 * OnItemClick listener. setDayNumber stores the date, selection flag and position that getDate,
 * setSelected and the background logic read, so it must run first.
 */
package com.branozo.online.widget.clendar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branozo.online.R;

import java.util.Calendar;

public class BookingDateWidgetDayCell extends RelativeLayout {
	private TextView tv_date_cell;
	private TextView tv_line;
	private ImageView day_bg;
	private FrameLayout frame_cell;
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	private RectF rect = new RectF();

	private String sDate = "";

	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
 
	private Context context;
	private LayoutInflater layoutInflater;
	private ViewGroup myMainlayout;
	private boolean isInBookingDates = false;
	/**
	 * Position code from setDayNumber: 0, 1 and 2 each pick their own pair of background images,
	 * and any other value leaves the image unchanged.
	 */
	private int location;
	public interface OnItemClick {
		public void OnClick(BookingDateWidgetDayCell item);
	}

	public BookingDateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		this.context = context;
		createDateCellView(iWidth, iHeight);
	}

	public void createDateCellView(int iWidth, int iHeight) {
		layoutInflater = LayoutInflater.from(context);
		myMainlayout = (ViewGroup) layoutInflater.inflate(
				R.layout.all_calendar_day_view, this);
		frame_cell = (FrameLayout) myMainlayout
				.findViewById(R.id.frame_day_cell);
		tv_date_cell = (TextView) myMainlayout.findViewById(R.id.tv_date_cell);
		tv_line = (TextView) myMainlayout.findViewById(R.id.tv_line);
		day_bg = (ImageView) myMainlayout.findViewById(R.id.day_bg);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iWidth,
				iHeight);
		frame_cell.setLayoutParams(ll);

		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(iWidth,
				dip2px(context, (float) 0.5));
		tv_line.setLayoutParams(ll2);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 0.5dp at density 2.0 gives 1.0
		// + 0.5 = 1.5, cast to 1 px, and at density 3.0 it gives 2 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * iMonth and iActiveMonth are compared directly, so both must use the same month numbering; a
	 * day outside the active month gets the non-active color whatever its selection or position.
	 */
	public void setDayNumber(int iYear, int iMonth, int iDay, Boolean isInBookingDates, int iActiveMonth, int position, boolean isselected) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		this.isInBookingDates = isInBookingDates;
		sDate = Integer.toString(iDateDay);
		bIsActiveMonth = ((iDateMonth == iActiveMonth) ? true : false);
		this.location = position;
		bSelected = isselected;
		// The image is set here because setSelected skips the redraw when the flag is unchanged,
		// so without this a booking cell could keep an image that does not match its state.
		if (isInBookingDates) {
			day_bg.setVisibility(View.VISIBLE);
			changeSelDateBackground(isselected, location);
		} else {
			day_bg.setVisibility(View.GONE);
		}
		tv_date_cell.setText(sDate);
		if (!bIsActiveMonth) {
			tv_date_cell.setTextColor(getResources().getColor(R.color.date_grid_nonActiveMonth));
		} else {
			if (isselected) {
				tv_date_cell.setTextColor(getResources().getColor(R.color.date_grid_selected));
			} else {
				// In the active month an unselected cell at position 0 or 1 still gets the
				// selected color; only other positions use the normal active color.
				switch (location) {
				case 0:
				case 1:
					tv_date_cell.setTextColor(getResources().getColor(
							R.color.date_grid_selected));
					break;
				default:
					tv_date_cell.setTextColor(getResources().getColor(
							R.color.date_grid_activeMonth));
					break;
				}
			}
		}
	}

	/**
	 * clear() wipes every field first, so the result is midnight of the stored day; the month goes
	 * straight into Calendar.MONTH, which counts from zero.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	@Override
	public void setSelected(boolean bEnable) {
		if (bSelected != bEnable) {
			bSelected = bEnable;
			changeSelDateBackground(bEnable, location);
		}
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void doItemClick() {
		if (itemClick != null)
			this.itemClick.OnClick(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isInBookingDates) {

		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& isInBookingDates) {
			doItemClick();
		}
		return true;
	}

	/**
	 * When bEnable is true, each position uses the image variant ending in 02.
	 */
	public void changeSelDateBackground(boolean bEnable, int location) {
		Log.v("zzzzz", "---" + location);
		if (bEnable) {
			switch (location) {
			case 0:
				day_bg.setImageResource(R.drawable.order_date_left02);
				break;
			case 1:
				day_bg.setImageResource(R.drawable.index_date_middel02);
				break;
			case 2:
				day_bg.setImageResource(R.drawable.index_date_right02);
				break;
			}
		} else {
			switch (location) {
			case 0:
				day_bg.setImageResource(R.drawable.order_date_left);
				break;
			case 1:
				day_bg.setImageResource(R.drawable.index_date_middel);
				break;
			case 2:
				day_bg.setImageResource(R.drawable.index_date_right);
				break;
			}

		}

	}

}
