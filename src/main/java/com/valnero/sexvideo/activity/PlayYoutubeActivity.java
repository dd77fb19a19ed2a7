/*
 * Shows the Movie passed as a serializable extra under "bundle_params" in a full-screen WebView
 * that loads its url. JavaScript is on so the embedded player page can run. The plain
 * WebViewClient keeps followed links inside the view instead of handing them to another app.
 */
package com.valnero.sexvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnero.sexvideo.model.http.Movie;

/**
 * Plays the movie handed under "bundle_params" in a web view.
 */
public class PlayYoutubeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Movie movie = (Movie) getIntent().getSerializableExtra("bundle_params");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(movie.getUrl());
    }
}
