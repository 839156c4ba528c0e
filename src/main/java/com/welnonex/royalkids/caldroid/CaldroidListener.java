/*
 * Callbacks a CaldroidFragment makes to its host; only onSelectDate must be written, and the other
 * three do nothing unless overridden.
 */
package com.welnonex.royalkids.caldroid;

import android.view.View;

import java.util.Date;

/** What a CaldroidFragment tells its host: taps on a day, and the month it shows. */
public abstract class CaldroidListener {

    /** A day of the shown month was tapped. */
    public abstract void onSelectDate(Date date, View view);

    /** The calendar shows this month (1-based) of this year: when first shown and after each move. */
    public void onChangeMonth(int month, int year) {
    }

    /**
     * The fragment consumes the long press whether or not this is overridden.
     */
    public void onLongClickDate(Date date, View view) {
    }

    /** The calendar's views exist. */
    public void onCaldroidViewCreated() {
    }
}
