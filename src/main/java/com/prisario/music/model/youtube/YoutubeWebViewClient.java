/*
 * Reports WebView page loads to an optional YoutubePageListener as state codes: 1 when a page
 * starts, 2 when it finishes, 3 when loading fails. The local placeholder page is left out of
 * reports and out of currentUrl, so showing it after an error keeps the failing page's URL as
 * current.
 */
package com.prisario.music.model.youtube;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YoutubeWebViewClient extends WebViewClient {
    private String currentUrl;
    private YoutubeWebView.YoutubePageListener listener;
    private final String emptyPageUrl = "file:///android_asset/web/web_empty.html";

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setListener(YoutubeWebView.YoutubePageListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the placeholder URL so currentUrl keeps naming the last real page.
     */
    public void setCurrentUrl(String currentUrl) {
        if (!emptyPageUrl.equals(currentUrl)) {
            this.currentUrl = currentUrl;
        }
    }

    public void onPageFinished(WebView webView, String url) {
        if (!emptyPageUrl.equals(url) && listener != null) {
            listener.onPageStateChanged(2, url);
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Log.e("YoutubeWebView", "onPageStarted:" + url);
        if (!emptyPageUrl.equals(url)) {
            if (listener != null) {
                listener.onPageStateChanged(1, url);
            }
            currentUrl = url;
        }
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        webView.loadUrl(emptyPageUrl);
        if (this.listener != null) {
            this.listener.onPageStateChanged(3, failingUrl);
        }
    }

    /**
     * Loads every link in this same WebView and returns true to mark the navigation as handled.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
