package com.branozo.online.widget.clendar;

/**
 * Weekday helpers for the calendar columns; weekdays are Calendar.DAY_OF_WEEK values (SUNDAY = 1).
 */
public class DayStyle {

	private final static String[] vecStrWeekDayNames = { "日", "一", "二", "三", "四", "五", "六" };

	public static String getWeekDayName(int iDay) {
		// iDay must be 1..7. Any other value is out of the array.
		return vecStrWeekDayNames[iDay - 1];
	}

	/**
	 * Weekday shown in column index (0-6) when the week starts on iFirstDayOfWeek.
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		// Example: a Monday start (2) and column 6 give (1 + 6) % 7 + 1 = 1, Sunday.
		return (iFirstDayOfWeek - 1 + index) % 7 + 1;
	}
}
