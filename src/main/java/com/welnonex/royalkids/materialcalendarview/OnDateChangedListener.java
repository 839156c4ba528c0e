/*
 * Receives the calendar view and the tapped day, wrapped as a CalendarDay.
 */
package com.welnonex.royalkids.materialcalendarview;

/** Told when the user picks a day on a MaterialCalendarView. */
public interface OnDateChangedListener {

    void onDateChanged(MaterialCalendarView widget, CalendarDay date);
}
