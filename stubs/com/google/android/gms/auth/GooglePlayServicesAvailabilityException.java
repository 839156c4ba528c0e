// Stand-in for play-services-auth-base's GooglePlayServicesAvailabilityException: a token request
// that failed because Google Play services are missing or out of date. The stand-in GoogleAuthUtil
// never throws it; GoogleAccountCredential names it, so it must exist.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
