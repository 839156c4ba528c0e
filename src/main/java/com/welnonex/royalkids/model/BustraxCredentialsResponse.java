/*
 * Holds the assigned bus's number, busimeino, driver contact, stop, and morning and evening times,
 * all as strings with getters only.
 */
package com.welnonex.royalkids.model;

/** The bus assigned to the logged-in student or staff member. */
public class BustraxCredentialsResponse {

    private String busNo;
    private String busimeino;
    /**
     * The driver contact and the two times are plain text; nothing in this class checks their
     * format.
     */
    private String busDriverContact;
    private String busEveningtime;
    private String busMorningtime;
    private String busStop;

    public String getBusNo() {
        return busNo;
    }

    public String getBusimeino() {
        return busimeino;
    }

    public String getBusDriverContact() {
        return busDriverContact;
    }

    public String getBusEveningtime() {
        return busEveningtime;
    }

    public String getBusMorningtime() {
        return busMorningtime;
    }

    public String getBusStop() {
        return busStop;
    }
}
