package com.welnonex.royalkids.model;

/** One homework row of a day. */
public class HomeWorkResponse {
}
