/*
 * A constants holder: the private constructor blocks instances, and callers pass SCOPES to
 * GoogleAccountCredential.usingOAuth2 as a list.
 */
package com.welnonex.royalkids.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * What the Google account is asked to allow: the YouTube upload scope only
 * ("https://www.googleapis.com/auth/youtube.upload"). YoutubeUploadActivity and UploadService build
 * their GoogleAccountCredential from it.
 */
public class Auth {

    public static final String[] SCOPES = {YouTubeScopes.YOUTUBE_UPLOAD};

    private Auth() {
    }
}
