package com.welnonex.royalkids.tracking;

/** The vehicle history reply of the tracking service (ApiServiceTrack.collectHistory). */
public class TrackingHMWrapper {
}
