/*
 * Pairs a bus number with its busimeino value as read-only strings.
 */
package com.welnonex.royalkids.model;

/** A bus as listed for the principal. */
public class BustraxAdmin {

    private String busno;
    private String busimeino;

    public String getBusno() {
        return busno;
    }

    public String getBusimeino() {
        return busimeino;
    }
}
