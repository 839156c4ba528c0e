/*
 * One day's attendance row: id, name, in and out times and a confirm string are read-only, and
 * checked is the only writable field.
 */
package com.welnonex.royalkids.model;

/** A student's or staff member's attendance for a day. */
public class StaffAttendanceModel {

    private String id;
    private String name;
    private String intime;
    private String outtime;
    private String confirm;
    /**
     * checked defaults to false, and setChecked is its only writer in this class.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntime() {
        return intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public String getConfirm() {
        return confirm;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
