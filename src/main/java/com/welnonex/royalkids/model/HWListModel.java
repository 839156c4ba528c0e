package com.welnonex.royalkids.model;

/** One homework record of a list. */
public class HWListModel {
}
