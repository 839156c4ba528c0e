/*
 * Read-only carrier of one result string; nothing here writes it, so it stays null unless filled
 * reflectively.
 */
package com.welnonex.royalkids.model;

/** A plain result reply. */
public class ProfileResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
