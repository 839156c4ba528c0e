/*
 * Holds a notice's id, subject, message, date, sender and sender id, its attached file list, and
 * its read and sign states.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** A notice of the notice board. */
public class NotificationModel {

    private String notid;
    private String subject;
    private String message;
    private String date;
    private String sender;
    private String senderid;
    /**
     * getFiles returns this list as held, so changes made by a caller show up here; it is null if
     * never filled.
     */
    private List<String> files;
    private String readstatus;
    /**
     * signstatus is the only state with both a getter and a setter, so it can be updated on the
     * same object and read back.
     */
    private String signstatus;

    public String getNotid() {
        return notid;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderid() {
        return senderid;
    }

    public List<String> getFiles() {
        return files;
    }

    public String getSignstatus() {
        return signstatus;
    }

    public void setReadstatus(String readstatus) {
        this.readstatus = readstatus;
    }

    public void setSignstatus(String signstatus) {
        this.signstatus = signstatus;
    }
}
