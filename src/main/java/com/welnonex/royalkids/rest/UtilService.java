/*
 * Stateless helpers. One asks ConnectivityManager whether an active network is connected. The
 * other runs a blocking OkHttp GET and turns any failure into the "connectionFailure" string.
 */
package com.welnonex.royalkids.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers around the server calls: the network check, and plain web requests outside the school server's API. */
public class UtilService {

    /** Whether the device has a connected network to reach the server through. */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like having no network, so the check returns false instead
        // of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GETs the URL and returns its body, or "connectionFailure" when it can't be had. */
    public String processWebRequest(String url) {
        // execute() blocks the calling thread, so this must not run on the main thread.
        // try-with-resources closes the response. A non-2xx reply is not a failure here, and its
        // body is returned as-is.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return "connectionFailure";
        }
    }
}
