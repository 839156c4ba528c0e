/*
 * Read-only record of a pending SMS: id, approval users, message text, status and date. Every
 * field is a string, so the date and status are never parsed here.
 */
package com.welnonex.royalkids.model;

/** An SMS waiting for approval. */
public class SmsModel {

    private String id;
    private String approvalusers;
    private String message;
    private String status;
    private String date;

    public String getId() {
        return id;
    }

    public String getApprovalusers() {
        return approvalusers;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
