/*
 * Shows a month grid of six week rows for choosing a date, marks days that fall inside the ranges
 * in bookingdates and returns the range holding the tapped day to the caller. onCreate reads an
 * optional date from the intent, builds the 42 day cells once, then updateCalendar walks a
 * Calendar from calStartDate across them and asks ifBookingDate, getLocationInBookingDates and
 * isInSelectedBookingDates how to draw each cell. The month buttons move calStartDate only within
 * the months listed in arr_month and redraw the same cells. Tapping a cell stores it in
 * calSelected, puts the matching range string into the result intent and finishes the activity.
 */
package com.branozo.online.widget.clendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class BookingDateActivity extends BranozoBaseActivity {

	/**
	 * Date of the grid's top-left cell, rewound to the start of its week; static, so every
	 * instance of this activity shares it.
	 */
	public static Calendar calStartDate = Calendar.getInstance();// 日历的开始日期
	private LinearLayout layContent = null;
	/**
	 * The 42 day cells in display order, appended row by row in generateCalendarRow and emptied in
	 * generateCalendarMain before a rebuild.
	 */
	private ArrayList<BookingDateWidgetDayCell> days = new ArrayList<BookingDateWidgetDayCell>();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A millisecond value of zero means no selection; the month buttons set it to zero, and
	 * getCalendarStartDate then uses the current time instead.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based like Calendar.MONTH; the month listeners wrap it between 0 and 11 and adjust
	 * iMonthViewCurrentYear to match.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图日历
	private int iMonthViewCurrentYear = 0; // 当前视图年
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Calendar_Width = 0;// 日历的宽度（相当于手机的宽度）
	private int Cell_Width = 0;// 一天单元格的宽度
	public static int Calendar_WeekBgColor = 0;// 日历周背景
	public static int Calendar_DayBgColor = 0;// 日历中间的天背景
	
	public static int unPresentMonth_FontColor = 0; // 非当月字体颜色
	public static int isPresentMonth_FontColor = 0; // 当月字体颜色
	public static int Calendar_WeekFontColor = 0;// 周几的字体颜色
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	private LinearLayout ll_next_month = null;
	private LinearLayout ll_pre_month = null;
	LinearLayout mainLayout = null;
	ArrayList<String> Calendar_Source = null;// 数据源
	Hashtable<Integer,Integer> calendar_Hashtable = new Hashtable<Integer,Integer>();

	Calendar startDate = null;// 起始天
	Calendar endDate = null;// 终止天

	int dayvalue = -1;

	public String[] dates = { "2014-07-06", "2014-07-08", "2014-07-16",
			"2014-07-24", "2014-08-10", "2014-08-24" };

	/**
	 * Each entry is "begin:end" in yyyy-MM-dd form with both ends inclusive; every lookup below
	 * scans the entries in order and stops at the first match, so where ranges overlap the earlier
	 * entry wins.
	 */
	public String[] bookingdates = { "2014-07-06:2014-07-10",
			"2014-07-11:2014-07-17", "2014-07-26:2014-07-31",
			"2014-08-10:2014-08-12" };
	private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One-based month of the displayed grid, set in UpdateCurrentMonthDisplay and compared with
	 * the first and last entries of arr_month to stop paging.
	 */
	private int current_month = 0;
	// 可用日期的月份
	private int [] arr_month = { 7, 8 };
	
	/**
	 * Used as the result code in setResult; defaults to ArgKeys.ACTIVITY_RETURN_OK_RESULT when the
	 * intent has no value for it.
	 */
	private int activityCode;             //日期界面跳转回去动作
	private String bookdate = null;  //入店日期
	
	/**
	 * While true, updateCalendar highlights no range; it turns false once a date comes from the
	 * intent or a cell is tapped.
	 */
	private boolean iffirstload = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Calendar_Width = display.getWidth();
		// Adding one pixel makes seven cells at least as wide as the screen, e.g. a width of 720
		// gives 102 + 1 = 103 per cell and 721 in total.
		Cell_Width = (Calendar_Width / 7) + 1;
		mainLayout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.date_chose, null);
		setContentView(mainLayout);
		// Must run before the parse below, because it fills bookdate.
		initBundleData();
		Calendar cal = Calendar.getInstance();
		try {
			
			if(bookdate != null){
				// A date passed in by the caller is selected at once, so its range is highlighted
				// on first display.
				cal.setTime(sp.parse(bookdate));
				calSelected = cal;
				iffirstload = false;
			}else{
				// With no date from the caller the grid opens on a fixed fallback date, but
				// iffirstload stays true so nothing is highlighted.
				cal.setTime(sp.parse("2014-7-16"));
				calSelected = cal;
				iffirstload = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// These views must be looked up before getCalendarStartDate, whose call to
		// UpdateCurrentMonthDisplay writes the title and the month button images.
		Top_Date = (TextView) this.findViewById(R.id.Top_Date);
		ll_pre_month = (LinearLayout)this.findViewById(R.id.ll_pre_month);
		ll_next_month = (LinearLayout)this.findViewById(R.id.ll_next_month);
		btn_pre_month = (Button) this.findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) this.findViewById(R.id.btn_next_month);
		ll_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		ll_next_month.setOnClickListener(new Next_MonthOnClickListener());
		calStartDate = getCalendarStartDate();
		// Builds and fills days, which updateCalendar needs.
		mainLayout.addView(generateCalendarMain());
		// updateCalendar returns the last highlighted cell, or null when nothing is highlighted.
		BookingDateWidgetDayCell selectedDay = updateCalendar();
		if (selectedDay != null) {
			selectedDay.requestFocus();
		}
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView sv = new ScrollView(this);
		mainLayout.setBackgroundColor(Color.WHITE);
		// These bounds come from the real current month, not from the displayed one.
		startDate = GetStartDate();
		endDate = GetEndDate(startDate);
		mainLayout.addView(sv);
		// 背景颜色
		Calendar_WeekBgColor = this.getResources().getColor(
				R.color.lighter_grey);
		Calendar_DayBgColor = this.getResources().getColor(R.color.white);
		unPresentMonth_FontColor = this.getResources().getColor(
				R.color.white_grey);
		isPresentMonth_FontColor = this.getResources().getColor(
				R.color.dark_grey);
		Calendar_WeekFontColor = this.getResources().getColor(
				R.color.darkest_grey);
	}
	
	public void initBundleData() {
		activityCode = this.getIntent().getIntExtra("activityCode",ArgKeys.ACTIVITY_RETURN_OK_RESULT);
		String date = getIntent().getStringExtra("bookdate");
		// Only a value longer than 11 characters is used, and its first 10 characters are kept as
		// the yyyy-MM-dd part; a shorter value leaves bookdate null.
		if(date != null && date.length() > 11){
			bookdate = date.substring(0, 10);
		}
	}

	
	// 创建一个LinearLayout
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/* Generates the header with the names of the days of the week */

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setBackgroundColor(this.getResources().getColor(R.color.white));
		for (int iDay = 0; iDay < 7; iDay++) {
			// The header row has seven cells of the shared cell width and a fixed height of 38.
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			DateWidgetHeader day = new DateWidgetHeader(this, Cell_Width, 38,
					iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	// 创建整个日历中间的月历布局
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		View view = LayoutInflater.from(this).inflate(
				R.layout.calendar_day_name_cell, null);
		layContent.addView(view);
		// Cleared so that building the grid again does not leave stale cells in front of the new
		// ones.
		days.clear();

		// Six rows of seven cells give the 42 days that GetEndDate counts on.
		for (int iRow = 0; iRow < 6; iRow++)
			layContent.addView(generateCalendarRow());
		return layContent;
	}

	/* Generates a calendar row with 7 day containers inside */

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {

			BookingDateWidgetDayCell day = new BookingDateWidgetDayCell(this,
					Cell_Width, ((Cell_Width * 11) / 10));
			day.setItemClick(mOnDayCellClick);
			days.add(day);
			layRow.addView(day);
		}
		return layRow;
	}

	private Calendar getCalendarStartDate() {
		// Zero means nothing is selected, so the grid opens on the current month.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		UpdateStartDateForMonth();
		return calStartDate;

	}

	private void UpdateStartDateForMonth() {
		// Records the displayed month and year before calStartDate is moved back into the previous
		// month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		calStartDate.set(Calendar.DAY_OF_MONTH, 1); // 设置日历的起始日为本月的第一天　
		calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 设置日历的起始小时（24小时）为０点
		calStartDate.set(Calendar.MINUTE, 0); // 设置日历的起始分钟为０点
		calStartDate.set(Calendar.SECOND, 0); // 设置日历的起始秒为０点

		// Called here, while calStartDate is still in the displayed month; after the rewind below
		// it may fall in the month before.
		UpdateCurrentMonthDisplay();

		// move calStartDate to beginning of week

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With Sunday as the first day, iDay counts the days back to Sunday: a month starting on a
		// Wednesday gives 4 - 1 = 3, while one starting on a Sunday gives 0, which becomes 7, so
		// the first row then shows a whole week of the previous month.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
			else if (iDay == 0)
				iDay = 7;
		}

		// A negative add moves the date back across the month boundary, so the top-left cell can
		// lie in the previous month.
		calStartDate.add(Calendar.DAY_OF_WEEK, -(iDay));
	}

	/* 更新页面日历显示 */
	private BookingDateWidgetDayCell updateCalendar() {
		BookingDateWidgetDayCell selectedCell = null;
		boolean bSelected = false;
		// Walks a separate Calendar so calStartDate stays on the top-left cell.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());// 开始日期
		Log.v("zzzzz", "***"+sp.format(new Date(calStartDate.getTimeInMillis())));
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			BookingDateWidgetDayCell dayCell = days.get(i);

			// bSelected is recomputed only when a selection exists and it is not the first load;
			// otherwise it stays false for every cell.
			if (calSelected.getTimeInMillis() != 0 && !iffirstload) {
				bSelected = isInSelectedBookingDates(calCalendar);
			}
			// Because the loop keeps going, selectedCell ends up as the last highlighted cell in
			// the grid.
			if (bSelected) {
				selectedCell = dayCell;
			}
			
			boolean isInDates = ifBookingDate(calCalendar);
			// 0 for the first day of a range, 1 for the last, 2 for a day in between and -1
			// outside every range.
			int location = getLocationInBookingDates(calCalendar);
				
			dayCell.setDayNumber(iYear, iMonth, iDay, isInDates,
					iMonthViewCurrentMonth,location, bSelected);
			// Each cell is one day after the one before, so cell 41 is the last day of the grid.
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();

		return selectedCell;
	}

	private void UpdateCurrentMonthDisplay() {
		// The title is the year, 年, the one-based month and 月.
		String s = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(s);
		current_month = calStartDate.get(Calendar.MONTH) + 1;
		
		
		// Only swaps the button images when at least two months are available; a month between the
		// first and last leaves them unchanged.
		if(arr_month.length>1){
			if(current_month == (arr_month[0])){
				btn_pre_month.setBackgroundResource(R.drawable.prev_disable);
				btn_next_month.setBackgroundResource(R.drawable.next_enable);
			}
			if(current_month ==arr_month[arr_month.length-1]){
				btn_pre_month.setBackgroundResource(R.drawable.prev_enable);
				btn_next_month.setBackgroundResource(R.drawable.next_disable);
			}
		}
	}

	/* Listener for the Day cell click */
	private BookingDateWidgetDayCell.OnItemClick mOnDayCellClick = new BookingDateWidgetDayCell.OnItemClick() {
		public void OnClick(BookingDateWidgetDayCell item) {
			if(true){
				// Records the tapped day so updateCalendar and getSelectedBookingDate both use it.
				calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
				item.setSelected(true);
				iffirstload = false;
				updateCalendar();
				// Sends the launching intent back with the chosen range added under "date".
				Intent resultIntent = getIntent();
				resultIntent.putExtra("date", getSelectedBookingDate());
				
				setResult(activityCode, resultIntent);
				finish();
			}
		}
	};

	
	/**
	 * Finds the first range holding calSelected and returns it as "begin 到 end", or a fixed prompt
	 * when no range holds it.
	 */
	private String getSelectedBookingDate(){
		String begin_date = null;
		String end_date = null;
		
		for(int i = 0;i < bookingdates.length;i++){
			String [] dates = bookingdates[i].split(":");
			String beginDate = null;
			String endDate = null;
			if(dates.length == 2){
				beginDate = dates[0];
				endDate = dates[1];
			}
			
			try{
				Date b_dt = sp.parse(beginDate);
				Date e_dt = sp.parse(endDate);
				
				// Bounds parse to midnight and are compared with calSelected in milliseconds, both
				// ends included.
				if(b_dt.getTime() <= calSelected.getTime().getTime() && calSelected.getTime().getTime() <= e_dt.getTime()){
					begin_date = beginDate;
					end_date = endDate;
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(begin_date != null && end_date !=null){
			return begin_date + " 到  " + end_date;
		}
		
		return "请选择出行时间";
	}
	
	class Pre_MonthOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// At the first available month the click does nothing.
			if(current_month == arr_month[0]){
				
			}else{
			// Paging clears the selection, so the new month shows no highlighted range.
			calSelected.setTimeInMillis(0);
			iMonthViewCurrentMonth--;
			// Going back from January wraps to December of the previous year.
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;

				iMonthViewCurrentYear--;
			}
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 设置日历的起始小时（24小时）为０点
			calStartDate.set(Calendar.MINUTE, 0); // 设置日历的起始分钟为０点
			calStartDate.set(Calendar.SECOND, 0); // 设置日历的起始秒为０点
			// Only this listener zeroes the milliseconds; UpdateStartDateForMonth then rewinds to
			// the week start.
			calStartDate.set(Calendar.MILLISECOND, 0); // 设置日历的起始毫秒为０
			UpdateStartDateForMonth();
			// A clone, so later changes to calStartDate leave startDate as it is.
			startDate = (Calendar) calStartDate.clone();// 起始天
			endDate = GetEndDate(startDate);// 终止天
			
			updateCalendar();
		}}
	}

	class Next_MonthOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// At the last available month the click does nothing.
			if(current_month == arr_month[arr_month.length-1]){
				
			}else{
				calSelected.setTimeInMillis(0);
				iMonthViewCurrentMonth++;
				// Going forward from December wraps to January of the next year.
				if (iMonthViewCurrentMonth == 12) {
					iMonthViewCurrentMonth = 0;
					iMonthViewCurrentYear++;
				}
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			UpdateStartDateForMonth();

			startDate = (Calendar) calStartDate.clone();// 起始天
			endDate = GetEndDate(startDate);// 终止天
			new Thread() {

				@Override
				public void run() {
					int day = 5;
					if (calendar_Hashtable != null
							&& calendar_Hashtable.containsKey(day)) {
						dayvalue = calendar_Hashtable.get(day);
					}

				}
			}.start();
			updateCalendar();
		}}
	}
	/**
	 * Returns the Sunday on or before the first of the real current month, or the Sunday a week
	 * earlier when the first is a Sunday.
	 */
	public Calendar GetStartDate() {
		Calendar cal_Now = Calendar.getInstance();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);// 为当前月的第一天
		cal_Now.set(Calendar.HOUR_OF_DAY, 0); // 设置日历的起始小时（24小时）为０点
		cal_Now.set(Calendar.MINUTE, 0); // 设置日历的起始分钟为０点
		cal_Now.set(Calendar.SECOND, 0); // 设置日历的起始秒为０点
		cal_Now.setFirstDayOfWeek(Calendar.MONDAY); // 设置一星期起始日为星期一
		int iDay = 0;
		// The offset is measured from Sunday, so the Monday first-day setting above does not
		// change the result.
		iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (iDay < 0)
			iDay = 6;
		else if (iDay == 0) {
			iDay = 7;
		}

		cal_Now.add(Calendar.DAY_OF_WEEK, -(iDay));
		return cal_Now;

	}
	public Calendar GetEndDate(Calendar startDate) {
		Calendar cal_End = Calendar.getInstance();
		cal_End = (Calendar) startDate.clone();
		// Adding 41 days to the top-left cell gives the date of the 42nd, bottom-right cell.
		cal_End.add(Calendar.DATE, 41);
		return cal_End;
	}
	
	
	
	/**
	 * 
	 * @param calendar
	 * 根据日期是否在有房日期天数之内
	 * @return
	 */
	public boolean ifBookingDate(Calendar calendar){
		boolean isbooking = false;
		
		// Formatting then parsing drops the time of day, so the cell compares as midnight against
		// the midnight bounds.
		String current_date = sp.format(new Date(calendar.getTimeInMillis()));
		
		for(int i = 0;i < bookingdates.length;i++){
			String [] dates = bookingdates[i].split(":");
			String beginDate = null;
			String endDate = null;
			if(dates.length == 2){
				beginDate = dates[0];
				endDate = dates[1];
			}
			
			try{
				Date b_dt = sp.parse(beginDate);
				Date e_dt = sp.parse(endDate);
				
				Date temp_date = sp.parse(current_date);
				
				if(b_dt.getTime() <= temp_date.getTime() && temp_date.getTime() <= e_dt.getTime()){
					// Returns on the first range that holds the day; an entry without exactly one
					// colon leaves null bounds, the parse throws and the catch moves on to the
					// next entry.
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return isbooking;
	}
	
	
	/**
	 * 
	 * @param tmp_calendar
	 * @return
	 * 被选中的日期的起始
	 * 与入住起始时间相对应的范围日期元素是否是被选中的日期
	 */
	public boolean isInSelectedBookingDates(Calendar tmp_calendar){
		boolean isInSelects = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Step one: find the range that holds the selected day.
		Date select_date = new Date(calSelected.getTimeInMillis());
		
		String sel_start_date = null;
		String sel_end_date = null;
		
		for(int i = 0;i < bookingdates.length;i++){
			String during_date = bookingdates[i];
			String [] dates = during_date.split(":");
			String beginDate = null;
			String endDate = null;
			if(dates.length == 2){
				beginDate = dates[0];
				endDate = dates[1];
			}
			
			try{
				Date b_dt = df.parse(beginDate);
				Date e_dt = df.parse(endDate);
				if(b_dt.getTime() <= select_date.getTime() && select_date.getTime() <= e_dt.getTime()){
					sel_start_date = beginDate;
					sel_end_date = endDate;
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		// Step two: the cell counts as selected when it falls in that same range, so the whole
		// range around the tap is highlighted.
		if(sel_start_date != null && sel_end_date != null){
			Date sel_b_dt;
			Date sel_e_dt;
			try {
				sel_b_dt = df.parse(sel_start_date);
				sel_e_dt = df.parse(sel_end_date);
				if(sel_b_dt.getTime() <= tmp_calendar.getTime().getTime() && tmp_calendar.getTime().getTime() <= sel_e_dt.getTime()){
					
					isInSelects = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return isInSelects;
	}
	
	/**
	 * 
	 * @param temp_date
	 * @return
	 * 根据当前日期是否在有房日期中的位置
	 * 用于判断该日期元素是开始日期还是结束日期，还有范围日期
	 */
	public int getLocationInBookingDates(Calendar temp_date){
		// Remains -1 when no range holds the date.
		int locat = -1;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		for(int i = 0;i < bookingdates.length;i++){
			String [] dates = bookingdates[i].split(":");
			String beginDate = null;
			String endDate = null;
			if(dates.length == 2){
				beginDate = dates[0];
				endDate = dates[1];
			}
			
			if(beginDate != null && endDate != null){
				try{
					Date b_dt = df.parse(beginDate);
					Date e_dt = df.parse(endDate);
					if(b_dt.getTime() <= temp_date.getTime().getTime() && temp_date.getTime().getTime() <= e_dt.getTime()){
						// The begin check comes first, so a one-day range whose begin and end are
						// equal yields 0, not 1.
						if(b_dt.getTime() == temp_date.getTime().getTime()){
							locat = 0;
						}else if(e_dt.getTime() == temp_date.getTime().getTime()){
							locat = 1;
						}else{
							locat = 2;
						}
						
						Log.v("zzzzz", "***"+locat);
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return locat;
	}
	
}
