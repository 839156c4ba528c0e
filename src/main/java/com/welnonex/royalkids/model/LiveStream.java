/*
 * Holds one stream link as a string, read through getLiveurl.
 */
package com.welnonex.royalkids.model;

/** A live stream link of the institute. */
public class LiveStream {

    private String liveurl;

    public String getLiveurl() {
        return liveurl;
    }
}
