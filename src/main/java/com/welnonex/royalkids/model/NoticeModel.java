/*
 * An immutable message carrying one int status, fixed when the object is built.
 */
package com.welnonex.royalkids.model;

/** An EventBus message of the notice screens: 0 after a send, 1, 2 or 3 to open a compose screen. */
public class NoticeModel {

    /**
     * Final, so an object's status never changes; a new status needs a new object.
     */
    private final int status;

    public NoticeModel(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
