/*
 * Builds one weekday heading cell: it inflates its layout, gives the label the given pixel width
 * with wrap-content height, and fills the label with the name DayStyle returns for iWeekDay.
 */
package com.branozo.online.widget.clendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branozo.online.R;

public class DateWidgetHeader extends RelativeLayout {
	private TextView tv_week;
	private int iWeekDay = -1;
	private String sDayName = null;
	private Context context;
	private LayoutInflater layoutInflater;
	private ViewGroup myMainlayout;

	/**
	 * iWeekDay is stored before createDateCellView runs because that method reads it to pick the
	 * name.
	 */
	public DateWidgetHeader(Context context, int iWidth, int iHeight,
			int iWeekDay) {
		super(context);
		this.context = context;
		this.iWeekDay = iWeekDay;
		createDateCellView(iWidth, iHeight);
	}

	public void createDateCellView(int iWidth, int iHeight) {
		layoutInflater = LayoutInflater.from(context);
		myMainlayout = (ViewGroup) layoutInflater.inflate(
				R.layout.date_picker_week_view, this);
		tv_week = (TextView) myMainlayout.findViewById(R.id.tv_week);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iWidth,
				LayoutParams.WRAP_CONTENT);

		tv_week.setLayoutParams(ll);

		sDayName = DayStyle.getWeekDayName(iWeekDay);
		tv_week.setText(sDayName);
	}
}
