/*
 * Holds one group's type with its present, absent and total counts for a day, all as strings.
 */
package com.welnonex.royalkids.model;

/** The attendance totals of one group for a day. */
public class MainAttendanceModel {

    private String type;
    private String present;
    private String absent;
    /**
     * The total is stored as given, not summed from present and absent.
     */
    private String total;

    public String getType() {
        return type;
    }

    public String getPresent() {
        return present;
    }

    public String getAbsent() {
        return absent;
    }

    public String getTotal() {
        return total;
    }
}
