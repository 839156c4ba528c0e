/*
 * Read-only pair of an SMS group's id and name, both kept as strings.
 */
package com.welnonex.royalkids.model;

/** An SMS group. */
public class SmsGroupModel {

    private String smsgrp_id;
    private String smsgrp_name;

    public String getSmsgrp_id() {
        return smsgrp_id;
    }

    public String getSmsgrp_name() {
        return smsgrp_name;
    }
}
