/*
 * Copies year, month and day of month out of a Calendar and rebuilds a Date at the start of that
 * day in the default time zone.
 */
package com.welnonex.royalkids.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/** One day picked on a MaterialCalendarView. */
public class CalendarDay {

    private final int year, month, day;

    public CalendarDay(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and getDate passes it back unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The day at midnight. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }
}
