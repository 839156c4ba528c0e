package com.welnonex.royalkids.model;

/** One stop of a bus trip. */
public class StopWrapper {
}
