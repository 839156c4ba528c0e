/*
 * Draws a six-row, seven-column month grid under a title and a weekday row, and lets a day be
 * picked. The constructor inflates the layout, fills in the weekday names, wires the arrows to
 * move and shows the current month. setSelectedDate, setMaximumDate, move and day taps all update
 * the shared fields shown, selected and maximum, then call refresh, which rebuilds every cell.
 * selected and maximum are midnight calendars made by day, so refresh can match them with equals
 * and compare them with each cell's day.
 */
package com.welnonex.royalkids.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnonex.royalkids.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month grid (Sunday first) with arrows to the previous and next month, where one day is
 * selected. Tapping a day selects it and tells the listener; days after the maximum date can't be
 * picked. Selecting a day in code shows its month and tells no one.
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView title;
    private final LinearLayout days;
    private final LinearLayout.LayoutParams cellParams;
    private OnDateChangedListener listener;
    /** First day of the month shown. */
    private final Calendar shown = Calendar.getInstance();
    private Calendar selected, maximum;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_month, this, true);
        title = findViewById(R.id.calendar_title);
        days = findViewById(R.id.calendar_days);
        // Cells split the row width equally (width 0, weight 1) and are 40dp tall, converted to
        // pixels through the screen density.
        cellParams = new LinearLayout.LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1);
        LinearLayout weekdays = findViewById(R.id.calendar_weekdays);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        // getShortWeekdays is indexed by the Calendar constants 1 to 7 and leaves index 0 unused,
        // so looping from SUNDAY to SATURDAY gives a Sunday-first header.
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = cell();
            name.setText(names[d]);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            weekdays.addView(name);
        }
        findViewById(R.id.calendar_prev).setOnClickListener(v -> move(-1));
        findViewById(R.id.calendar_next).setOnClickListener(v -> move(1));
        show(Calendar.getInstance());
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Calendar calendar) {
        // Normalised to midnight so it equals the day cell that refresh builds for the same date.
        selected = day(calendar);
        show(calendar);
    }

    public void setMaximumDate(Calendar calendar) {
        maximum = day(calendar);
        refresh();
    }

    /**
     * Returns a calendar with only year, month and day set and the time fields cleared. Two such
     * calendars for the same date, both from getInstance, compare equal.
     */
    private static Calendar day(Calendar calendar) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    private void show(Calendar month) {
        shown.clear();
        // Day 1 of the given month at midnight; refresh relies on this to count the blank cells
        // before the first day.
        shown.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        refresh();
    }

    private void move(int by) {
        // Cloned so that shown changes only through show. add rolls the year over, so January
        // minus one gives December of the year before.
        Calendar c = (Calendar) shown.clone();
        c.add(Calendar.MONTH, by);
        show(c);
    }

    private TextView cell() {
        TextView cell = new TextView(getContext());
        // Each cell gets its own copy of the shared layout params.
        cell.setLayoutParams(new LinearLayout.LayoutParams(cellParams));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(ContextCompat.getColor(getContext(), R.color.text_dark));
        return cell;
    }

    private void refresh() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()));
        Calendar next = (Calendar) shown.clone();
        next.add(Calendar.MONTH, 1);
        // Next is enabled only while the first of the next month is on or before maximum. With
        // maximum 15 March, showing February checks 1 March and enables the arrow; showing March
        // checks 1 April and disables it.
        findViewById(R.id.calendar_next).setEnabled(maximum == null || next.compareTo(maximum) <= 0);
        days.removeAllViews();
        // The number of blank cells before day 1. A month starting on a Wednesday (4) gives 4 − 1
        // = 3.
        int lead = shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Six rows of seven always fit a month, since at most 6 blanks plus 31 days is 37 of 42
        // cells. Cells outside 1..length stay empty but keep their place.
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                TextView cell = cell();
                // With lead 3, row 0 column 3 gives 1, and row 4 column 5 gives 28 + 5 − 3 + 1 =
                // 31.
                int number = row * 7 + col - lead + 1;
                if (number >= 1 && number <= length) {
                    // Each cell gets a fresh clone, which its click listener captures.
                    final Calendar day = (Calendar) shown.clone();
                    day.set(Calendar.DAY_OF_MONTH, number);
                    cell.setText(String.valueOf(number));
                    // Matches only because selected was made by day: both then hold midnight of
                    // the same date.
                    if (day.equals(selected)) {
                        cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        cell.setTextColor(Color.WHITE);
                    }
                    // Days after the maximum are greyed out and get no listener, so they can't be
                    // picked.
                    if (maximum != null && day.after(maximum)) {
                        cell.setEnabled(false);
                        cell.setTextColor(Color.LTGRAY);
                    } else {
                        cell.setOnClickListener(v -> {
                            // The selection is stored and the grid rebuilt before the listener is
                            // told, so the listener sees the updated view.
                            selected = day;
                            refresh();
                            if (listener != null) listener.onDateChanged(this, new CalendarDay(day));
                        });
                    }
                }
                week.addView(cell);
            }
            days.addView(week);
        }
    }
}
