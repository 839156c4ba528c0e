/*
 * Holds a leave request's id, requester name, type, reason, date range and status, all as strings.
 */
package com.welnonex.royalkids.model;

/** A leave request. */
public class LeaveListModel {

    private String status;
    private String id;
    private String name;
    private String leave_type;
    private String reason;
    /**
     * The range runs from fromdate to todate as text; nothing here checks their order or format.
     */
    private String fromdate;
    private String todate;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public String getReason() {
        return reason;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }
}
