package com.welnonex.royalkids.tracking;

/** The login and live vehicle reply of the tracking service (ApiServiceTrack). */
public class TrackingVSWrapper {
}
