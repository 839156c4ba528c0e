/*
 * Builds its WebView in code instead of inflating a layout, and loads the embed page for one id
 * with autoplay on.
 */
package com.welnonex.royalkids.youtube;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays the YouTube video or live stream whose id comes in the extra "youtubeId". */
public class PlayActivity extends AppCompatActivity {

    public static final String YOUTUBE_EMBED = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebChromeClient(new WebChromeClient());
        setContentView(player);
        // A missing extra is joined as the text "null", giving an embed path ending in
        // /embed/null.
        player.loadUrl(YOUTUBE_EMBED + getIntent().getStringExtra("youtubeId") + "?autoplay=1");
    }
}
