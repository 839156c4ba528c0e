/*
 * Holds one recipient's name, class, section and designation with the delivered and read states
 * and their times.
 */
package com.welnonex.royalkids.model;

/** The delivery status of a notice for one recipient. */
public class DeliveryStatusModel {

    private String name;
    private String classname;
    private String secname;
    private String designation;
    /**
     * delivered and readstatus are strings whose values aren't fixed here; deliveredtime and
     * readtime go with them.
     */
    private String delivered;
    private String deliveredtime;
    private String readstatus;
    private String readtime;

    public String getName() {
        return name;
    }

    public String getClassname() {
        return classname;
    }

    public String getSecname() {
        return secname;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDelivered() {
        return delivered;
    }

    public String getDeliveredtime() {
        return deliveredtime;
    }

    public String getReadstatus() {
        return readstatus;
    }

    public String getReadtime() {
        return readtime;
    }
}
