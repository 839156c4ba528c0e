/*
 * Holds a sent notice's id, subject, date and recipients with its total, delivered and read
 * values.
 */
package com.welnonex.royalkids.model;

/** A sent notice in the delivery report. */
public class DeliveryModel {

    private String notid;
    private String subject;
    private String date;
    private String sentto;
    /**
     * total, delivered and read are strings, so comparing or summing them needs parsing; nothing
     * here checks that they agree.
     */
    private String total;
    private String delivered;
    private String read;

    public String getNotid() {
        return notid;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getSentto() {
        return sentto;
    }

    public String getTotal() {
        return total;
    }

    public String getDelivered() {
        return delivered;
    }

    public String getRead() {
        return read;
    }
}
