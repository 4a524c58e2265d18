/*
 * Copies chosen filter dates into two DateEntity objects and shows them on two TextViews, all
 * inside the constructor. Entries typed as hotel arrival or flight departure fill the start side,
 * and those typed as hotel departure or flight round fill the depart side. Entries of any other
 * type are skipped.
 */
package com.branozo.online.ui.common;

import android.widget.TextView;

import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;

import java.util.Calendar;
import java.util.List;

/**
 * 日期过滤Controller
 */
public class DateFilterController {
    public DateFilterController(TextView startDateTv, TextView departDateTv, List<FilterDateEntity> selectedDates, DateEntity arriveDateEntity, DateEntity departDataEntity) {
        for (FilterDateEntity selectedDate : selectedDates) {
            if (selectedDate.type.equals(Constants.Hotel_arrive) || selectedDate.type.equals(Constants.Fly_Depart)) {
                // The text is rewritten in place from the 年月日 form to year-month-day and gets a
                // midnight time appended before parsing, so the list entry itself keeps the dashed
                // form afterwards.
                selectedDate.date = selectedDate.date.replace("年", "-").replace("月", "-").replace("日", "");
                String arriveDateString = selectedDate.date + " 00:00:00";
                Calendar arriveDetailDate = Utility.StringToDate(arriveDateString);
                // The month is stored 1-based from Calendar's zero-based value; when several
                // entries match, the last one decides the date shown.
                arriveDateEntity.month = arriveDetailDate.get(Calendar.MONTH) + 1;
                arriveDateEntity.date = arriveDetailDate.get(Calendar.DAY_OF_MONTH);
                arriveDateEntity.year = arriveDetailDate.get(Calendar.YEAR);
                String arriveTvDate = Utility.changeDateFormat(arriveDateEntity.month) + "月" +
                        Utility.changeDateFormat(arriveDateEntity.date) + "日";
                startDateTv.setText(arriveTvDate);
            }
            if (selectedDate.type.equals(Constants.Hotel_Depart) || selectedDate.type.equals(Constants.Fly_Round)) {
                // Same conversion and 1-based month as the start branch, written to the depart
                // entity and TextView.
                selectedDate.date = selectedDate.date.replace("年", "-").replace("月", "-").replace("日", "");
                String departDateString = selectedDate.date + " 00:00:00";
                Calendar departDetailDate = Utility.StringToDate(departDateString);
                departDataEntity.month = departDetailDate.get(Calendar.MONTH) + 1;
                departDataEntity.date = departDetailDate.get(Calendar.DAY_OF_MONTH);
                departDataEntity.year = departDetailDate.get(Calendar.YEAR);
                String departTvDate = Utility.changeDateFormat(departDataEntity.month) + "月" +
                        Utility.changeDateFormat(departDataEntity.date) + "日";
                departDateTv.setText(departTvDate);
            }
        }
    }
}
