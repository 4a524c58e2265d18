/*
 * Fills a DateEntity with the given calendar day and shows it on a TextView as month 月 day 日, all
 * inside the constructor.
 */
package com.branozo.online.ui.common;

import android.widget.TextView;

import com.branozo.online.entity.DateEntity;
import com.branozo.online.utility.Utility;

import java.util.Calendar;

/**
 * 日期显示Controller
 */
public class DateController {
    public DateController(TextView startDateTv, Calendar today, DateEntity dataEntity) {
        // Calendar months count from zero, so one is added to store months 1 to 12.
        dataEntity.month = today.get(Calendar.MONTH) + 1;
        dataEntity.date = today.get(Calendar.DAY_OF_MONTH);
        dataEntity.year = today.get(Calendar.YEAR);
        String defaultArriveDate = Utility.changeDateFormat(dataEntity.month) + "月" +
                Utility.changeDateFormat(dataEntity.date) + "日";
        startDateTv.setText(defaultArriveDate);
    }
}
