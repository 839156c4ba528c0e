// Stand-in for play-services-auth-base's GoogleAuthException (the failure of a Google sign-in
// token request). Google sign-in can't be had here; see GoogleAuthUtil.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }

    public GoogleAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public GoogleAuthException(Throwable cause) {
        super(cause);
    }
}
