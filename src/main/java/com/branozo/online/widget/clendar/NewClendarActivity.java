package com.branozo.online.widget.clendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择：从本月起 6 个月的月历纵向排列，今天以前的日期不能选。
 * <ul>
 * <li>酒店：先选入住，再选离店，离店必须晚于入住，返回两个日期；</li>
 * <li>机票往返（去程列表或查询页）：先选去程，再选返程，返程不能早于去程（可同一天），返回两个日期；</li>
 * <li>机票单程：选一天，只返回去程；</li>
 * <li>回程列表（isFromBackView）：去程日期只作标示，选一天作返程（不能早于去程），只返回返程。</li>
 * </ul>
 * 传入 HOTEL_DATE_FILTER（与 FILTER_FLY_DATE 同一个 key）的 List&lt;FilterDateEntity&gt;，以结果码 88 返回
 * FILTER_SELECTED_DATE，日期格式 yyyy-MM-dd。
 */
public class NewClendarActivity extends BranozoBaseActivity {

	private static final int MONTH_COUNT = 6;

	private LinearLayout ll_clendar_week;
	private LinearLayout ll_clendar_months;
	private TextView tv_clendar_notice;
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Cell_Width = 0;// 一天单元格的宽度
	private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	private String mToday;

	/** 入住/去程 */
	private FilterDateEntity mFirstDate;
	/** 离店/返程 */
	private FilterDateEntity mSecondDate;
	/** 日历上标示的两个日期，null 表示不标示 */
	private String mFirstDateShow, mSecondDateShow;
	private boolean isHotel;
	/** 酒店和机票往返要选两个日期 */
	private boolean isTwoDates;
	/** 已选第一个日期，等待第二个 */
	private boolean isSelectSecond = false;
	private boolean isFromBackView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_clendar);
		setActionBarTitle("选择日期");
		setActionBarHomeImageView(false, 0);
		ll_clendar_week = (LinearLayout) findViewById(R.id.ll_clendar_week);
		ll_clendar_months = (LinearLayout) findViewById(R.id.ll_clendar_months);
		tv_clendar_notice = (TextView) findViewById(R.id.tv_clendar_notice);

		// The list is required and must hold a first date (Hotel_arrive or Fly_Depart), since
		// mFirstDate is read unchecked below.
		List<FilterDateEntity> filterDates = (List<FilterDateEntity>) getIntent().getSerializableExtra(ArgKeys.HOTEL_DATE_FILTER);
		for (FilterDateEntity filterDate : filterDates) {
			// When several entries match, the last one wins.
			if (filterDate.type.equals(Constants.Hotel_arrive) || filterDate.type.equals(Constants.Fly_Depart)) {
				mFirstDate = filterDate;
			}
			if (filterDate.type.equals(Constants.Hotel_Depart) || filterDate.type.equals(Constants.Fly_Round)) {
				mSecondDate = filterDate;
			}
		}
		isHotel = Constants.Hotel.equals(mFirstDate.productType);
		isFromBackView = mFirstDate.isFromBackView;
		// From the return list only one date is picked, even for a round trip.
		isTwoDates = isHotel || (mFirstDate.hasFlyRound && !isFromBackView);
		mFirstDateShow = mFirstDate.date;
		// The second date is marked only when its entry asks for it with needShow.
		mSecondDateShow = (mSecondDate != null && mSecondDate.needShow) ? mSecondDate.date : null;
		// Kept as yyyy-MM-dd so dates can be compared as strings.
		mToday = sp.format(Calendar.getInstance().getTime());

		if (isFromBackView) {
			tv_clendar_notice.setText(Constants.Fly_Filter_Round_Date_Show_Message);
		} else if (isHotel) {
			tv_clendar_notice.setText("请选择入住日期");
		} else {
			tv_clendar_notice.setText("请选择出发日期");
		}

		// Seven equal columns. Leftover pixels of the screen width stay unused.
		Cell_Width = displayMetrics.widthPixels / 7;
		generateCalendarHeader();
		generateCalendarMain();
		updateCalendar();
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private void generateCalendarHeader() {
		for (int iDay = 0; iDay < 7; iDay++) {
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			ll_clendar_week.addView(new DateWidgetHeader(this, Cell_Width, 38, iWeekDay));
		}
	}

	/**
	 * 每个月一个标题加若干行，每行 7 天；1 号之前用空格子补齐。
	 */
	private void generateCalendarMain() {
		Calendar calMonth = Calendar.getInstance();
		// Starting on the 1st gives the weekday of the first cell. Adding a month then never
		// overflows, as it could from the 31st into a shorter month.
		calMonth.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < MONTH_COUNT; i++) {
			int iYear = calMonth.get(Calendar.YEAR);
			int iMonth = calMonth.get(Calendar.MONTH);

			TextView tv_month = new TextView(this);
			tv_month.setText(iYear + "年" + (iMonth + 1) + "月");
			tv_month.setGravity(Gravity.CENTER);
			tv_month.setTextColor(getResources().getColor(R.color.text_black));
			tv_month.setBackgroundColor(getResources().getColor(R.color.lighter_grey));
			int padding = DateWidgetDayCell.dip2px(this, 8);
			tv_month.setPadding(0, padding, 0, padding);
			ll_clendar_months.addView(tv_month);

			// Blank cells before the 1st: a Wednesday (4) with a Sunday start (1) gives 3. A
			// negative result wraps, so a Sunday 1st with a Monday start gives 6.
			int iBlank = calMonth.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;
			if (iBlank < 0) {
				iBlank = iBlank + 7;
			}
			int iDays = calMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout layRow = null;
			for (int iCell = 0; iCell < iBlank + iDays; iCell++) {
				// A new row every 7 cells, counting the blanks.
				if (iCell % 7 == 0) {
					layRow = createLayout(LinearLayout.HORIZONTAL);
					ll_clendar_months.addView(layRow);
				}
				if (iCell < iBlank) {
					// The blank is 1 px tall; it only holds the column width.
					layRow.addView(new View(this), new LinearLayout.LayoutParams(Cell_Width, 1));
					continue;
				}
				DateWidgetDayCell day = new DateWidgetDayCell(this, Cell_Width, Cell_Width);
				day.setDayNumber(iYear, iMonth, iCell - iBlank + 1, false, iMonth, false, "", null);
				day.setItemClick(mOnDayCellClick);
				days.add(day);
				layRow.addView(day);
			}
			calMonth.add(Calendar.MONTH, 1);
		}
	}

	/**
	 * 重画所有日期：标示的日期显示类型（入住、离店、去程、返程）和选中背景。
	 */
	private void updateCalendar() {
		for (DateWidgetDayCell dayCell : days) {
			Calendar calDate = dayCell.getDate();
			String date = sp.format(calDate.getTime());
			FilterDateEntity mark = null;
			// If both dates fall on the same day, the first one is marked.
			if (date.equals(mFirstDateShow)) {
				mark = mFirstDate;
			} else if (date.equals(mSecondDateShow)) {
				mark = mSecondDate;
			}
			int iMonth = calDate.get(Calendar.MONTH);
			dayCell.setDayNumber(calDate.get(Calendar.YEAR), iMonth, calDate.get(Calendar.DAY_OF_MONTH),
					mark != null, iMonth, mark != null, "", mark);
			dayCell.setSelected(mark != null);
		}
	}

	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			String date = sp.format(item.getDate().getTime());
			// 今天以前的日期不能选（yyyy-MM-dd 按字符串比较即按日期比较）
			if (date.compareTo(mToday) < 0) {
				return;
			}
			// Single-date modes return on the first accepted tap.
			if (!isTwoDates) {
				if (isFromBackView) {
					// The return date may fall on the same day as the outbound date.
					if (date.compareTo(mFirstDate.date) < 0) {
						ToastUtil.show(String.format(Constants.Date_Filter_FLY_Error_Message, Constants.Fly_Round));
						return;
					}
					// Return-list mode needs a second-date entry in the list passed in.
					mSecondDate.date = date;
					returnSelectedDates(mSecondDate);
				} else {
					mFirstDate.date = date;
					returnSelectedDates(mFirstDate);
				}
				return;
			}
			if (!isSelectSecond) {
				// The first tap only moves the marks. The entities stay unchanged until the second
				// date is accepted, so backing out returns nothing.
				mFirstDateShow = date;
				mSecondDateShow = null;
				isSelectSecond = true;
				tv_clendar_notice.setText(isHotel ? Constants.Hotel_Filter_Depart_Date_Show_Message
						: Constants.Fly_Filter_Round_Date_Show_Message);
				updateCalendar();
				return;
			}
			// 离店必须晚于入住；返程可以和去程同一天
			int compare = date.compareTo(mFirstDateShow);
			if (isHotel && compare <= 0) {
				ToastUtil.show(String.format(Constants.Date_Filter_HOTEL_Error_Message, Constants.Hotel_Depart));
				return;
			}
			if (!isHotel && compare < 0) {
				ToastUtil.show(String.format(Constants.Date_Filter_FLY_Error_Message, Constants.Fly_Round));
				return;
			}
			// The entities are written only after both dates pass the checks.
			mFirstDate.date = mFirstDateShow;
			mSecondDate.date = date;
			returnSelectedDates(mFirstDate, mSecondDate);
		}
	};

	/**
	 * The result keeps the argument order: first date, then second when there are two.
	 */
	private void returnSelectedDates(FilterDateEntity... selectedDates) {
		ArrayList<FilterDateEntity> list = new ArrayList<FilterDateEntity>();
		for (FilterDateEntity selectedDate : selectedDates) {
			list.add(selectedDate);
		}
		Intent intent = new Intent();
		intent.putExtra(ArgKeys.FILTER_SELECTED_DATE, list);
		setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
		finish();
	}
}
