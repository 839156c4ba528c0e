package com.welnonex.royalkids.model;

/** One monitoring entry of a student. */
public class MonitorView {
}
