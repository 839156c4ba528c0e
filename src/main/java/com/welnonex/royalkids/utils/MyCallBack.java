/*
 * Subclasses supply Retrofit's onResponse and onFailure; position is set once at construction and
 * never changes.
 */
package com.welnonex.royalkids.utils;

import retrofit2.Callback;

/** A reply callback that remembers the list position the request is for. */
public abstract class MyCallBack<T> implements Callback<T> {

    protected final int position;

    public MyCallBack(int position) {
        this.position = position;
    }
}
