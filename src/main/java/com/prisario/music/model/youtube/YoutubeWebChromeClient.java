/*
 * Forwards the WebView's load progress to the listener set with setListener; while none is set, or
 * after null is passed, progress updates are dropped.
 */
package com.prisario.music.model.youtube;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class YoutubeWebChromeClient extends WebChromeClient {
    private YoutubeWebView.YoutubePageListener listener;

    public void setListener(YoutubeWebView.YoutubePageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.listener != null) {
            this.listener.onProgressChanged(newProgress);
        }
    }
}
