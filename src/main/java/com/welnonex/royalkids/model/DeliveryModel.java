package com.welnonex.royalkids.model;

/** A sent notice in the delivery report. */
public class DeliveryModel {

    private String notid;

    public String getNotid() {
        return notid;
    }
}
