/*
 * Read-only staff timetable of 72 string slots in six groups of twelve. Each slot is named by a
 * day prefix (monday, tueday, wedday, thuday, saturday, satday) and a period suffix running from
 * one to twel. Nothing here writes any field, so every slot stays null until filled reflectively,
 * and no slot is parsed or checked. There is no indexed access: a caller that wants a given period
 * must pick its getter by name. maximumdays is a separate string, and nothing in this class links
 * it to how many groups are read.
 */
package com.welnonex.royalkids.model;

/** A staff timetable: twelve periods per day. */
public class StaffTimeTableModel {

    /**
     * maximumdays is text, not a number, so a caller must parse it and handle a missing or
     * non-numeric value itself.
     */
    private String maximumdays;
    /**
     * The monday group: twelve slots in declaration order, one through twel. The same suffix order
     * repeats in every later group.
     */
    private String mondayone;
    private String mondaytwo;
    private String mondaythr;
    private String mondayfour;
    private String mondayfive;
    private String mondaysix;
    private String mondayseven;
    private String mondayeight;
    private String mondaynine;
    private String mondayten;
    private String mondayelev;
    private String mondaytwel;
    /**
     * The tueday group, with twelve slots in the same suffix order as monday.
     */
    private String tuedayone;
    private String tuedaytwo;
    private String tuedaythr;
    private String tuedayfour;
    private String tuedayfive;
    private String tuedaysix;
    private String tuedayseven;
    private String tuedayeight;
    private String tuedaynine;
    private String tuedayten;
    private String tuedayelev;
    private String tuedaytwel;
    /**
     * The wedday group, with twelve slots in the same suffix order.
     */
    private String weddayone;
    private String weddaytwo;
    private String weddaythr;
    private String weddayfour;
    private String weddayfive;
    private String weddaysix;
    private String weddayseven;
    private String weddayeight;
    private String weddaynine;
    private String weddayten;
    private String weddayelev;
    private String weddaytwel;
    /**
     * The thuday group, with twelve slots in the same suffix order.
     */
    private String thudayone;
    private String thudaytwo;
    private String thudaythr;
    private String thudayfour;
    private String thudayfive;
    private String thudaysix;
    private String thudayseven;
    private String thudayeight;
    private String thudaynine;
    private String thudayten;
    private String thudayelev;
    private String thudaytwel;
    /**
     * The saturday group is a set of twelve fields kept apart from the satday group below; the two
     * share no storage.
     */
    private String saturdayone;
    private String saturdaytwo;
    private String saturdaythr;
    private String saturdayfour;
    private String saturdayfive;
    private String saturdaysix;
    private String saturdayseven;
    private String saturdayeight;
    private String saturdaynine;
    private String saturdayten;
    private String saturdayelev;
    private String saturdaytwel;
    /**
     * The satday group, the sixth and last set of twelve slots.
     */
    private String satdayone;
    private String satdaytwo;
    private String satdaythr;
    private String satdayfour;
    private String satdayfive;
    private String satdaysix;
    private String satdayseven;
    private String satdayeight;
    private String satdaynine;
    private String satdayten;
    private String satdayelev;
    private String satdaytwel;

    /**
     * Each getter returns its field exactly as stored, possibly null; none trims, defaults or
     * converts anything.
     */
    public String getMaximumdays() {
        return maximumdays;
    }

    /**
     * Getters for the monday group, one per slot, in field order.
     */
    public String getMondayone() {
        return mondayone;
    }

    public String getMondaytwo() {
        return mondaytwo;
    }

    public String getMondaythr() {
        return mondaythr;
    }

    public String getMondayfour() {
        return mondayfour;
    }

    public String getMondayfive() {
        return mondayfive;
    }

    public String getMondaysix() {
        return mondaysix;
    }

    public String getMondayseven() {
        return mondayseven;
    }

    public String getMondayeight() {
        return mondayeight;
    }

    public String getMondaynine() {
        return mondaynine;
    }

    public String getMondayten() {
        return mondayten;
    }

    public String getMondayelev() {
        return mondayelev;
    }

    public String getMondaytwel() {
        return mondaytwel;
    }

    /**
     * Getters for the tueday group, in field order.
     */
    public String getTuedayone() {
        return tuedayone;
    }

    public String getTuedaytwo() {
        return tuedaytwo;
    }

    public String getTuedaythr() {
        return tuedaythr;
    }

    public String getTuedayfour() {
        return tuedayfour;
    }

    public String getTuedayfive() {
        return tuedayfive;
    }

    public String getTuedaysix() {
        return tuedaysix;
    }

    public String getTuedayseven() {
        return tuedayseven;
    }

    public String getTuedayeight() {
        return tuedayeight;
    }

    public String getTuedaynine() {
        return tuedaynine;
    }

    public String getTuedayten() {
        return tuedayten;
    }

    public String getTuedayelev() {
        return tuedayelev;
    }

    public String getTuedaytwel() {
        return tuedaytwel;
    }

    /**
     * Getters for the wedday group, in field order.
     */
    public String getWeddayone() {
        return weddayone;
    }

    public String getWeddaytwo() {
        return weddaytwo;
    }

    public String getWeddaythr() {
        return weddaythr;
    }

    public String getWeddayfour() {
        return weddayfour;
    }

    public String getWeddayfive() {
        return weddayfive;
    }

    public String getWeddaysix() {
        return weddaysix;
    }

    public String getWeddayseven() {
        return weddayseven;
    }

    public String getWeddayeight() {
        return weddayeight;
    }

    public String getWeddaynine() {
        return weddaynine;
    }

    public String getWeddayten() {
        return weddayten;
    }

    public String getWeddayelev() {
        return weddayelev;
    }

    public String getWeddaytwel() {
        return weddaytwel;
    }

    /**
     * Getters for the thuday group, in field order.
     */
    public String getThudayone() {
        return thudayone;
    }

    public String getThudaytwo() {
        return thudaytwo;
    }

    public String getThudaythr() {
        return thudaythr;
    }

    public String getThudayfour() {
        return thudayfour;
    }

    public String getThudayfive() {
        return thudayfive;
    }

    public String getThudaysix() {
        return thudaysix;
    }

    public String getThudayseven() {
        return thudayseven;
    }

    public String getThudayeight() {
        return thudayeight;
    }

    public String getThudaynine() {
        return thudaynine;
    }

    public String getThudayten() {
        return thudayten;
    }

    public String getThudayelev() {
        return thudayelev;
    }

    public String getThudaytwel() {
        return thudaytwel;
    }

    /**
     * Getters for the saturday group. getSaturdayone and getSatdayone read different fields, so
     * pick by the exact prefix.
     */
    public String getSaturdayone() {
        return saturdayone;
    }

    public String getSaturdaytwo() {
        return saturdaytwo;
    }

    public String getSaturdaythr() {
        return saturdaythr;
    }

    public String getSaturdayfour() {
        return saturdayfour;
    }

    public String getSaturdayfive() {
        return saturdayfive;
    }

    public String getSaturdaysix() {
        return saturdaysix;
    }

    public String getSaturdayseven() {
        return saturdayseven;
    }

    public String getSaturdayeight() {
        return saturdayeight;
    }

    public String getSaturdaynine() {
        return saturdaynine;
    }

    public String getSaturdayten() {
        return saturdayten;
    }

    public String getSaturdayelev() {
        return saturdayelev;
    }

    public String getSaturdaytwel() {
        return saturdaytwel;
    }

    /**
     * Getters for the satday group, the last twelve slots.
     */
    public String getSatdayone() {
        return satdayone;
    }

    public String getSatdaytwo() {
        return satdaytwo;
    }

    public String getSatdaythr() {
        return satdaythr;
    }

    public String getSatdayfour() {
        return satdayfour;
    }

    public String getSatdayfive() {
        return satdayfive;
    }

    public String getSatdaysix() {
        return satdaysix;
    }

    public String getSatdayseven() {
        return satdayseven;
    }

    public String getSatdayeight() {
        return satdayeight;
    }

    public String getSatdaynine() {
        return satdaynine;
    }

    public String getSatdayten() {
        return satdayten;
    }

    public String getSatdayelev() {
        return satdayelev;
    }

    public String getSatdaytwel() {
        return satdaytwel;
    }
}
