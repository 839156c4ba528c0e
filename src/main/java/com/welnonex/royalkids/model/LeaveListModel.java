package com.welnonex.royalkids.model;

/** A leave request. */
public class LeaveListModel {

    private String status;

    public String getStatus() {
        return status;
    }
}
