/*
 * Holds a pending notice's id, subject, message, date, sender and recipients as strings, readable
 * through getters only.
 */
package com.welnonex.royalkids.model;

/** A notice waiting for approval. */
public class NoticeApproveModel {

    private String notid;
    private String subject;
    private String message;
    private String date;
    private String sender;
    /**
     * sentto is a single string; nothing here splits it into separate recipients.
     */
    private String sentto;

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

    public String getSentto() {
        return sentto;
    }
}
