/*
 * Shows one month as a grid of day cells, lets a host colour single days, and reports taps and
 * month changes to a CaldroidListener. onCreateView reads the first month and year from the
 * arguments, falling back to the current month. It builds the weekday header, wires the arrows to
 * moveMonth, and draws the grid through refreshView. refreshView rebuilds six weeks from the two
 * colour maps, which are keyed by a yyyy-MM-dd string so that any time on the same date finds the
 * same entry. The setters only change the maps, so the grid changes only when refreshView runs
 * again, and refreshView does nothing until the view exists.
 */
package com.welnonex.royalkids.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welnonex.royalkids.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid (Sunday first) with arrows to the previous and next month. The arguments "month"
 * (1-based) and "year" choose the first month shown. Each day can get its own background and text
 * colour; colours are kept by day, whatever time of day the given Date carries.
 */
public class CaldroidFragment extends Fragment {

    /**
     * SimpleDateFormat is not thread-safe, so key() formats under a lock on this shared instance.
     * Locale.ROOT keeps keys the same whatever the device language. It uses the default time zone,
     * as the Calendar in refreshView does, so keys built there match those built by the setters.
     */
    private static final SimpleDateFormat DAY_KEY = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);

    /**
     * Maps a day key to the drawable drawn behind that day. refreshView gives each cell its own
     * copy from the ConstantState when there is one, so one drawable can serve many days.
     */
    private final Map<String, Drawable> backgrounds = new HashMap<>();
    /**
     * Maps a day key to a colour resource id, which is resolved through ContextCompat when the
     * cell is drawn, not when it is set.
     */
    private final Map<String, Integer> textColors = new HashMap<>();
    private CaldroidListener caldroidListener;
    /**
     * month runs 1..12, unlike Calendar.MONTH, so moveMonth and refreshView subtract 1 before
     * handing it to Calendar.
     */
    private int month, year;
    private TextView title;
    /**
     * Holds the week rows and stays null until onCreateView; refreshView uses that null to tell
     * there is nothing to draw yet.
     */
    private LinearLayout days;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        // Only the map changes here, so call refreshView to see it; a later call for the same day
        // replaces the earlier drawable.
        backgrounds.put(key(date), drawable);
    }

    /** colorRes is a colour resource id. */
    public void setTextColorForDate(int colorRes, Date date) {
        textColors.put(key(date), colorRes);
    }

    /** Replaces every day's background with these. */
    public void setBackgroundDrawableForDates(HashMap<Date, Drawable> drawables) {
        backgrounds.clear();
        // Dates in the map that fall on the same day collapse to one key, and the one that wins
        // follows the HashMap's iteration order.
        for (Map.Entry<Date, Drawable> e : drawables.entrySet()) backgrounds.put(key(e.getKey()), e.getValue());
    }

    /** Replaces every day's text colour (colour resource ids) with these. */
    public void setTextColorForDates(HashMap<Date, Integer> colors) {
        textColors.clear();
        for (Map.Entry<Date, Integer> e : colors.entrySet()) textColors.put(key(e.getKey()), e.getValue());
    }

    private static String key(Date date) {
        synchronized (DAY_KEY) {
            return DAY_KEY.format(date);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        // The argument is 1-based while Calendar.MONTH is 0-based, hence the +1 on the fallback:
        // in March Calendar gives 2 and the default becomes 3.
        month = args != null ? args.getInt("month", now.get(Calendar.MONTH) + 1) : now.get(Calendar.MONTH) + 1;
        year = args != null ? args.getInt("year", now.get(Calendar.YEAR)) : now.get(Calendar.YEAR);
        View view = inflater.inflate(R.layout.calendar_month, container, false);
        title = view.findViewById(R.id.calendar_title);
        days = view.findViewById(R.id.calendar_days);
        LinearLayout weekdays = view.findViewById(R.id.calendar_weekdays);
        // getShortWeekdays is indexed by the Calendar constants, SUNDAY (1) to SATURDAY (7), with
        // index 0 unused, so the loop indexes it directly and the header starts on Sunday to match
        // the grid.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = cell();
            name.setText(names[d]);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            weekdays.addView(name);
        }
        view.findViewById(R.id.calendar_prev).setOnClickListener(v -> moveMonth(-1));
        view.findViewById(R.id.calendar_next).setOnClickListener(v -> moveMonth(1));
        // Draws the grid now so the view comes back filled; onViewCreated then reports the
        // starting month.
        refreshView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
            // Reports the first month each time the view is created, not only after arrow taps.
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private void moveMonth(int by) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so the set below gives exactly midnight on the
        // first of the month.
        c.clear();
        // Calendar is lenient, so a month index of -1 or 12 rolls into the year before or after.
        // For example, from January 2024 with by = -1, set(2024, -1, 1) gives December 2023, read
        // back as month 12, year 2023.
        c.set(year, month - 1 + by, 1);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        refreshView();
        if (caldroidListener != null) caldroidListener.onChangeMonth(month, year);
    }

    private TextView cell() {
        TextView cell = new TextView(requireContext());
        float density = getResources().getDisplayMetrics().density;
        // Width 0 with weight 1 makes the seven cells of a row share its width equally; the height
        // is 40 dp converted to pixels with the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (40 * density), 1);
        params.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        // Every new cell starts with this default colour, so a day with no entry in textColors
        // shows it after a refresh.
        cell.setTextColor(ContextCompat.getColor(requireContext(), R.color.caldroid_black));
        return cell;
    }

    /** Draws the shown month again with the colours set. */
    public void refreshView() {
        if (days == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.getTime()));
        // Each drawn day's key is compared with this one to show today in bold.
        String today = key(new Date());
        // The grid is rebuilt from scratch on every call, so listeners and colours from the
        // previous draw never carry over.
        days.removeAllViews();
        // Counts the empty cells before day 1: DAY_OF_WEEK is 1 for Sunday, so a month starting on
        // a Wednesday (4) gets 3 blanks.
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Six rows of seven always fit a month, since at most 6 blanks plus 31 days is 37 of 42
        // cells; cells past the end stay blank.
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(requireContext());
            week.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = cell();
                // Turns the cell position into a 1-based day by removing the leading blanks: with
                // lead 3, row 0 col 3 gives day 1 and row 1 col 0 gives day 5.
                int day = row * 7 + col - lead + 1;
                if (day >= 1 && day <= length) {
                    c.set(Calendar.DAY_OF_MONTH, day);
                    // Captured per cell so each listener reports its own day, at midnight.
                    final Date date = c.getTime();
                    String key = key(date);
                    cell.setText(String.valueOf(day));
                    if (key.equals(today)) cell.setTypeface(Typeface.DEFAULT_BOLD);
                    Drawable background = backgrounds.get(key);
                    // Each cell gets its own instance from the ConstantState when one is offered,
                    // so views do not share one drawable's bounds and state; otherwise the stored
                    // object itself is used.
                    if (background != null) cell.setBackground(background.getConstantState() != null ? background.getConstantState().newDrawable() : background);
                    else cell.setBackgroundColor(Color.TRANSPARENT);
                    Integer color = textColors.get(key);
                    if (color != null) cell.setTextColor(ContextCompat.getColor(requireContext(), color));
                    cell.setOnClickListener(v -> {
                        if (caldroidListener != null) caldroidListener.onSelectDate(date, v);
                    });
                    cell.setOnLongClickListener(v -> {
                        if (caldroidListener != null) caldroidListener.onLongClickDate(date, v);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    });
                }
                week.addView(cell);
            }
            days.addView(week);
        }
    }
}
