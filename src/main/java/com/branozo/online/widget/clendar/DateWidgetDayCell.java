/*
 * Builds one calendar day cell for a date picker, showing its day number, an optional background
 * and type label for booked dates, and a grey color for days before today. setDayNumber loads the
 * day and sets the background, label and color. setSelected then switches between two background
 * images, and a touch release passes the cell to the OnItemClick listener. getDate rebuilds a
 * Calendar from the values stored by setDayNumber, so setDayNumber must be called before it.
 */
package com.branozo.online.widget.clendar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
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
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;

import java.util.Calendar;

public class DateWidgetDayCell extends RelativeLayout {
	private TextView tv_date_cell;
	private TextView tv_line;
	private ImageView day_bg;
	private TextView tv_date_type;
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
	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}

	private Context context;
	private LayoutInflater layoutInflater;
	private ViewGroup myMainlayout;
	private boolean isInBookingDates = false;

	/**
	 * iWidth and iHeight are pixel sizes applied to the inner frame, and the line under the frame
	 * is fixed at half a dp high.
	 */
	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		this.context = context;
		createDateCellView(iWidth, iHeight);
	}

	public void createDateCellView(int iWidth, int iHeight) {
		layoutInflater = LayoutInflater.from(context);
		myMainlayout = (ViewGroup) layoutInflater.inflate(
				R.layout.date_picker_day_view, this);
		frame_cell = (FrameLayout) myMainlayout
				.findViewById(R.id.frame_day_cell);
		tv_date_cell = (TextView) myMainlayout.findViewById(R.id.tv_date_cell);
		tv_date_type = (TextView) myMainlayout.findViewById(R.id.tv_date_type);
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
		// Rounds to the nearest pixel: 0.5dp at density 1.5 gives 0.75 + 0.5 = 1.25, cast to 1 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * price is not read here; filterDate supplies the label text and decides the back image, and
	 * it is only read when isInBookingDates is true.
	 */
	public void setDayNumber(int iYear, int iMonth, int iDay, Boolean isInBookingDates, int iActiveMonth, boolean isselected, String price, FilterDateEntity filterDate) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		this.isInBookingDates = isInBookingDates;
		sDate = Integer.toString(iDateDay);
		bIsActiveMonth = ((iDateMonth == iActiveMonth) ? true : false);
		tv_date_cell.setText(sDate);
		if (isInBookingDates) {
			// A depart date opened from the back view gets the 02 back image up front; otherwise
			// the image left by earlier calls stays as it was.
			if (filterDate.type.equals(Constants.Fly_Depart) && filterDate.isFromBackView) {
				day_bg.setImageResource(R.drawable.index_date_back02);
			}
			day_bg.setVisibility(View.VISIBLE);
			tv_date_type.setText(filterDate.type);
			tv_date_type.setVisibility(View.VISIBLE);
		} else {
			day_bg.setVisibility(View.GONE);
			tv_date_type.setVisibility(View.INVISIBLE);
		}
		
		// The color is reset first so that a cell loaded again loses an earlier grey, unless the
		// check below greys it again.
		tv_date_cell.setTextColor(getResources().getColor(R.color.date_grid_activeMonth));
		
		// Dates before today are greyed out (compared as yyyyMMdd numbers)
		Calendar currentCalendar = Calendar.getInstance();
		int currentYear = currentCalendar.get(Calendar.YEAR);
		String currentMonth = Utility.changeDateFormat(currentCalendar.get(Calendar.MONTH) + 1);
		String currentDay = Utility.changeDateFormat(currentCalendar.get(Calendar.DAY_OF_MONTH));
		int currentDate = Integer.parseInt(currentYear + currentMonth + currentDay);
		// Both sides add one to a zero-based Calendar month, so the two numbers are built the same
		// way; today compares equal and keeps the active color.
		int currentCalendarDate = Integer.parseInt(iYear + Utility.changeDateFormat(iMonth + 1) + Utility.changeDateFormat(iDay));
		if (currentCalendarDate < currentDate) {
			tv_date_cell.setTextColor(getResources().getColor(R.color.date_grid_nonActiveMonth));
		}
	}

	/**
	 * clear() drops all time fields before the date is set, so the result is midnight of the
	 * stored day.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	/**
	 * The redraw is skipped when the flag is unchanged, so the image set by setDayNumber stays
	 * until the state really changes.
	 */
	@Override
	public void setSelected(boolean bEnable) {
		if (bSelected != bEnable) {
			bSelected = bEnable;
			changeSelDateBackground(bEnable);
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

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			doItemClick();
		}
		return true;
	}

	public void setPriceText(String price) {
		
	}

	/**
	 * Selected cells use the 02 back image and unselected cells the 01 image.
	 */
	public void changeSelDateBackground(boolean bEnable) {
		if (bEnable) {
			day_bg.setImageResource(R.drawable.index_date_back02);
		} else {
			day_bg.setImageResource(R.drawable.index_date_back01);
		}

	}

}
