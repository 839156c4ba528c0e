/*
 * Holds one activity's id, name and type as read-only strings.
 */
package com.welnonex.royalkids.model;

/** A monitoring activity of a category. */
public class MonitorActivityModule {

    private String mona_id;
    private String mona_name;
    /**
     * mona_type is text; this class fixes no set of values for it.
     */
    private String mona_type;

    public String getMona_id() {
        return mona_id;
    }

    public String getMona_name() {
        return mona_name;
    }

    public String getMona_type() {
        return mona_type;
    }
}
