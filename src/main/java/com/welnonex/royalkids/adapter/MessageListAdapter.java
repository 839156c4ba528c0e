/*
 * Only a static Handler.Callback lives here; NBMessageAdapter's constructor sets it, replacing any
 * earlier one.
 */
package com.welnonex.royalkids.adapter;

import android.os.Handler;

/** The shown notice list's refresh hook: a screen that changed a notice signals it. */
public class MessageListAdapter {

    public static Handler.Callback callback;
}
