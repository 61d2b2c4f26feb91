/*
 * Date helpers over epoch milliseconds and Calendar fields, in the default time zone.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Absolute gap in whole days, with each unit truncated; 129,600,000 ms (a day and a half)
     * gives 1.
     */
    public static long calculateDateInteral(long dateMS1, long dateMS2) {
        long TimeDiffMs = Math.abs(dateMS1 - dateMS2);
        long DiffSeconds = TimeDiffMs/1000;
        long DiffMinutes = DiffSeconds/60;
        long DiffHours = DiffMinutes/60;

        return DiffHours / 24;
    }



    /**
     * First element is the year, second the zero-based month from Calendar, so January is 0.
     */
    public static Pair<Integer, Integer> getMonthAndYear(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        return new Pair<>(year, month);
    }

    /**
     * Parses year, month and day 1 joined by hyphens, so month 3 gives March 1st at midnight;
     * returns null if parsing fails.
     */
    public static Date calculateDateByYearAndMonth(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dateStr = String.format(Locale.ENGLISH, "%d-%d-%d", year, month, 1);
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
