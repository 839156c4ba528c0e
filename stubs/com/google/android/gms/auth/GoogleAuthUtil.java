// Stand-in for play-services-auth-base's GoogleAuthUtil, the Google sign-in token service that
// GoogleAccountCredential (google-api-client-android) calls for its OAuth2 token: getToken when a
// request goes out, clearToken after a 401. Google sign-in can't be had here, so the token is made
// on the device for the account: "standin." + the account name in URL-safe Base64 (no padding),
// which the YouTube stand-in (stubs/server/YoutubeUpload.java) reads back.
//
// As the real one: the account must be a Google account ("com.google") known to AccountManager,
// else GoogleAuthException("BadUsername"); an account that has not allowed the app the scope gets
// UserRecoverableAuthException("NeedPermission") with the intent of the consent screen.
// The stand-in's own, for tests: whether the account has allowed it is kept as user data on the
// account in AccountManager (so it goes with the account), set by grantConsent / withholdConsent;
// an account allows it unless withholdConsent was called. The consent intent has the action
// ACTION_CONSENT and the extras "authAccount" (the account name) and "scope".
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /** Action of the stand-in's consent intent (no activity answers it here). */
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.standin.CONSENT";
    public static final String TOKEN_PREFIX = "standin.";

    private static final String CONSENT_WITHHELD = "standin.consentWithheld";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
    }

    /**
     * Google Play services' getToken throws IllegalStateException on the main thread and
     * IOException when the network fails; this stub does neither.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (scope == null || scope.isEmpty()) {
            throw new IllegalArgumentException("Scope cannot be empty or null.");
        }
        Account known = find(context, account == null ? null : account.name);
        if (known == null) {
            throw new GoogleAuthException("BadUsername");
        }
        if ("true".equals(AccountManager.get(context).getUserData(known, CONSENT_WITHHELD))) {
            Intent consent = new Intent(ACTION_CONSENT)
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, known.name)
                    .putExtra("scope", scope);
            throw new UserRecoverableAuthException("NeedPermission", consent);
        }
        return TOKEN_PREFIX + Base64.encodeToString(known.name.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** Drops a token from the cache; the stand-in keeps none, so the next one is made anew. */
    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }

    /** The stand-in's own: the account allows the app its scopes (the default). */
    public static void grantConsent(Context context, String accountName) {
        Account known = find(context, accountName);
        if (known != null) AccountManager.get(context).setUserData(known, CONSENT_WITHHELD, null);
    }

    /** The stand-in's own: the account has not yet allowed the app its scopes. */
    public static void withholdConsent(Context context, String accountName) {
        Account known = find(context, accountName);
        if (known != null) AccountManager.get(context).setUserData(known, CONSENT_WITHHELD, "true");
    }

    private static Account find(Context context, String accountName) {
        if (accountName == null) return null;
        for (Account a : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (a.name.equals(accountName)) return a;
        }
        return null;
    }
}
