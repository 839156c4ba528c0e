// Stand-in for the app updater: the app store it would ask for a newer version can't be had
// here, so this install is taken as the newest and nothing is shown.
package com.welnonex.royalkids.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public void start() {
    }
}
