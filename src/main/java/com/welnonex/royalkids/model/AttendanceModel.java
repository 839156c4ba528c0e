/*
 * Groups a person's name and id with a list of per-day Attendance entries.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** A person's attendance for one month. */
public class AttendanceModel {

    private String name;
    private String id;
    /**
     * Returned as held, not copied, so a caller works on the same list; it is null if never
     * filled.
     */
    private List<Attendance> attendance;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<Attendance> getAttendance() {
        return attendance;
    }
}
