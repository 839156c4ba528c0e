/*
 * Holds a defaulter header's id, name and type as strings, readable only.
 */
package com.welnonex.royalkids.model;

/** A defaulter header (positive or code of conduct). */
public class Defaulters {

    private String default_id;
    private String default_name;
    /**
     * The type is text; nothing in this class limits it to particular values.
     */
    private String default_type;

    public String getDefault_id() {
        return default_id;
    }

    public String getDefault_name() {
        return default_name;
    }

    public String getDefault_type() {
        return default_type;
    }
}
