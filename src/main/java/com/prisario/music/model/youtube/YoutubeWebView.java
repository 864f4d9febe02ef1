/*
 * A WebView preset for the YouTube page, with JavaScript and file access on, zoom controls off,
 * and its own view and chrome clients created in the constructor. One YoutubePageListener passed
 * to setWebObserver is handed to both clients, which report progress and page state through it.
 * destroy clears that listener from both clients, and the window-manager reference set through
 * reflection, before the WebView itself is torn down.
 */
package com.prisario.music.model.youtube;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.widget.library.Logger;

import java.lang.reflect.Field;

public class YoutubeWebView extends WebView {

	private YoutubeWebViewClient webClient;
	private YoutubeWebChromeClient chromeClient;

	public YoutubeWebView(Context context) {
		super(context);
		setConfigCallback((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		configureSettings();
		webClient = new YoutubeWebViewClient();
		setWebViewClient(webClient);
		chromeClient = new YoutubeWebChromeClient();
		setWebChromeClient(chromeClient);
	}

	public static YoutubeWebView create(Context context) {
		return new YoutubeWebView(context);
	}

	private void configureSettings() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
	}

	/**
	 * Sets the window manager on the WebView's internal static config callback via reflection.
	 */
	private void setConfigCallback(WindowManager windowManager) {
		try {
			// Walks private WebView internals down to a static callback object. If any field is
			// missing, getDeclaredField throws and the catch only logs, so construction and
			// destroy still go on.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			if (null != configCallback) {
				field = field.getType().getDeclaredField("mWindowManager");
				field.setAccessible(true);
				field.set(configCallback, windowManager);
			}

		} catch (Exception e) {
			Logger.logError("YoutubeWebView", e.getMessage());
		}
	}

	@Override
	public void destroy() {
		chromeClient.setListener(null);
		webClient.setListener(null);
		// Passing null drops the window manager held by that static callback, so it is not kept
		// after this view is gone.
		setConfigCallback(null);
		super.destroy();
	}

	public YoutubeWebViewClient getYoutubeWebClient() {
		return webClient;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public void reload() {
		// Prefers the URL the web client last recorded, then the WebView's own URL, and falls back
		// to the platform reload only when neither is set. The first two cases start a fresh
		// loadUrl instead of reloading the current entry.
		if (webClient.getCurrentUrl() != null) {
			Log.e("YoutubeWebView", "Url1:" + webClient.getCurrentUrl());
			loadUrl(webClient.getCurrentUrl());
		} else if (getUrl() != null) {
			Log.e("YoutubeWebView", "Url2:" + getUrl());
			loadUrl(getUrl());
		} else {
			super.reload();
		}
	}

	public void setWebObserver(YoutubePageListener observer) {
		chromeClient.setListener(observer);
		webClient.setListener(observer);
	}

	public static interface YoutubePageListener {

		void onProgressChanged(int progress);

		void onPageStateChanged(int state, String url);
	}
}
