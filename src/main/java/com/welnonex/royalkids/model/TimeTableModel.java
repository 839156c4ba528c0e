/*
 * Class timetable with maximumdays as an int and six lists of Days, saturday through thursday.
 * Each getter returns its list itself, or null when it was never filled. Nothing here ties
 * maximumdays to how many lists hold data.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** A class timetable, one list of periods per day. */
public class TimeTableModel {

    private int maximumdays;
    private List<Days> saturday;
    private List<Days> sunday;
    private List<Days> monday;
    private List<Days> tuesday;
    private List<Days> wednesday;
    private List<Days> thursday;

    public int getMaximumdays() {
        return maximumdays;
    }

    public List<Days> getSaturday() {
        return saturday;
    }

    public List<Days> getSunday() {
        return sunday;
    }

    public List<Days> getMonday() {
        return monday;
    }

    public List<Days> getTuesday() {
        return tuesday;
    }

    public List<Days> getWednesday() {
        return wednesday;
    }

    public List<Days> getThursday() {
        return thursday;
    }
}
