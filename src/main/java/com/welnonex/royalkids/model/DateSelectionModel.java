/*
 * Holds one date as a string; unlike most models here, it has a setter, so its value can change.
 */
package com.welnonex.royalkids.model;

/** A selected date handed between screens on the EventBus. */
public class DateSelectionModel {

    private String seletedDate;

    public String getSeletedDate() {
        return seletedDate;
    }

    public void setSeletedDate(String seletedDate) {
        this.seletedDate = seletedDate;
    }
}
