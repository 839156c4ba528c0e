// Stand-in for play-services-auth-base's UserRecoverableAuthException: a token request that the
// user can put right (typically by allowing the app the scope) through the intent it carries.
// Google sign-in can't be had here; see GoogleAuthUtil.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The activity to start for the user's answer, or null; a copy each time, as the real one. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
