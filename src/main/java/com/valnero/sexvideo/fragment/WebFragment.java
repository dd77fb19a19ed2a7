/*
 * Menu page that loads a url into a WebView. The url is carried in the fragment arguments under
 * "url", so it is still there when the framework re-creates the fragment. The plain WebViewClient
 * keeps followed links inside the view, and JavaScript stays off here, unlike in the movie player.
 */
package com.valnero.sexvideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A menu page that shows a web page.
 */
public class WebFragment extends Fragment {
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
