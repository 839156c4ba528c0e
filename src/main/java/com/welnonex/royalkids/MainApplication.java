/*
 * Owns the app's two network clients and starts the local database when the process starts. Each
 * client is built on first request and then reused. The school server's client carries a cookie
 * jar that reads and writes the session cookies through Utils preferences, so a login's session
 * outlives the process. Both clients deliver their callbacks on the main thread.
 */
package com.welnonex.royalkids;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.orm.SugarContext;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.rest.ApiServiceTrack;
import com.welnonex.royalkids.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

    /**
     * Built on first use by getClientInterface and then shared by every screen.
     */
    private ApiService apiService;
    private ApiServiceTrack trackService;

    @Override
    public void onCreate() {
        super.onCreate();
        // the device's message store (database.MessageModel)
        SugarContext.init(this);
    }

    /** The school server's calls, over one client that keeps the login's session cookie. */
    public ApiService getClientInterface() {
        if (apiService == null) {
            // The 60-second limits apply to connecting and to each read. A reply slower than that
            // ends in the caller's onFailure.
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new SessionCookieJar(this))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .client(client)
                    // replies reach the screens on the main thread, as the callbacks expect
                    .callbackExecutor(ContextCompat.getMainExecutor(this))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /** The vehicle-tracking service's calls, at its own base URL. */
    public ApiServiceTrack getTrackInterface() {
        // No client is given, so Retrofit uses a default one: tracking requests carry no session
        // cookies and use default timeouts.
        if (trackService == null) {
            trackService = new Retrofit.Builder()
                    .baseUrl(getString(R.string.tracking_url))
                    .callbackExecutor(ContextCompat.getMainExecutor(this))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiServiceTrack.class);
        }
        return trackService;
    }

    /** Keeps the session cookies in the user's preferences, so that a new process sends them again. */
    private static class SessionCookieJar implements CookieJar {
        private final Context context;
        private final HttpUrl server;

        SessionCookieJar(Context context) {
            this.context = context;
            // Cookies are stored as text without their origin, so each one is parsed back against
            // the base URL.
            this.server = HttpUrl.get(context.getString(R.string.base_url));
        }

        private List<Cookie> stored() {
            List<Cookie> cookies = new ArrayList<>();
            // The store holds one cookie per line. Cookie.parse returns null for a blank or
            // unreadable line, which is skipped, so an empty store gives an empty list.
            for (String line : Utils.getSessionCookies(context).split("\n")) {
                Cookie cookie = Cookie.parse(server, line);
                if (cookie != null) cookies.add(cookie);
            }
            return cookies;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            List<Cookie> cookies = stored();
            for (Cookie cookie : received) {
                // A received cookie replaces any stored one with the same name, so the store keeps
                // one value per name; for example, a new session id overwrites the previous one.
                cookies.removeIf(old -> old.name().equals(cookie.name()));
                cookies.add(cookie);
            }
            StringBuilder lines = new StringBuilder();
            // Cookie's toString writes the Set-Cookie form, which Cookie.parse reads back on the
            // next load.
            for (Cookie cookie : cookies) lines.append(cookie).append('\n');
            Utils.setSessionCookies(context, lines.toString());
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : stored()) {
                // Only cookies whose domain, path and secure flag fit the request URL are sent.
                if (cookie.matches(url)) matching.add(cookie);
            }
            return matching;
        }
    }
}
