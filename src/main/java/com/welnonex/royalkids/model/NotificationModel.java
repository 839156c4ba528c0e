package com.welnonex.royalkids.model;

/** A notice of the notice board. */
public class NotificationModel {

    private String notid;
    private String readstatus;
    private String signstatus;

    public String getNotid() {
        return notid;
    }

    public void setReadstatus(String readstatus) {
        this.readstatus = readstatus;
    }

    public void setSignstatus(String signstatus) {
        this.signstatus = signstatus;
    }
}
