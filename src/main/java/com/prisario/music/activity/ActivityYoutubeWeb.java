/*
 * Shows a YouTube page inside a YoutubeWebView. The static starters build the intent: a search URL
 * built from a query, or from a Music's title and artist, or a YoutubeItem's URL plus its title
 * resource. onCreate reads the data URI, themes the header, starts a YoutubeWebController, sends
 * the "music_action_pause" action to MusicPlayService and shows a banner ad. Page callbacks then
 * drive a progress bar, a modal progress dialog and a failure panel whose retry button reloads the
 * starting URL. onDestroy stops the controller and destroys the web view.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeWebController;
import com.prisario.music.model.youtube.YoutubeWebView;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.GuideHelper;
import com.widget.library.ViewUtils;
import com.lb.library.progress.ProgressHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class ActivityYoutubeWeb extends BaseActivity implements YoutubeWebView.YoutubePageListener {
    private ProgressBar progressBar;
    private ViewGroup container;
    private YoutubeWebView webView;
    /**
     * The intent's data URI as a string; doRetryOperation reloads this, not whatever page is
     * showing.
     */
    private String url;
    private ViewGroup failedParent;
    private YoutubeWebController webController;

    public static void startWithMusic(Activity activity, Music music) {
        // Title "Hello" and artist "Adele" give the query "Hello Adele", which Uri.encode turns
        // into search_query=Hello%20Adele.
        startWithQuery(activity, music.getTitle() + " " + music.getArtist());
    }

    public static void startWithItem(Activity activity, YoutubeItem item) {
        launchWeb(activity, item);
    }

    public static void startWithQuery(Activity activity, String query) {
        Intent intent = new Intent(activity, ActivityYoutubeWeb.class);
        intent.setData(Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)));
        activity.startActivity(intent);
    }

    private static void launchWeb(Activity activity, YoutubeItem item) {
        Intent intent = new Intent(activity, ActivityYoutubeWeb.class);
        intent.setData(Uri.parse(item.getUrl()));
        // A string resource id; onCreate treats 0, the default when the extra is absent, as no
        // title.
        intent.putExtra("title", item.getTitleRes());
        activity.startActivity(intent);
    }

    /**
     * true resets the bar to 0 and opens a non-cancelable dialog; false hides the bar and
     * dismisses the dialog.
     */
    private void showLoading(boolean isShow) {
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            ProgressHelper.Builder progressBuilder = ProgressHelper.Builder.create(this);
            progressBuilder.message = getString(R.string.youtube_loading);
            progressBuilder.cancelable = false;
            // The dialog can't be canceled, so the Back key is forwarded by hand; other keys
            // return false and are not consumed.
            progressBuilder.keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        handled = true;
                    }
                    return handled;
                }
            };
            ProgressHelper.show(this, progressBuilder);
            progressBar.setProgress(0);
        } else {
            ProgressHelper.dismiss();
        }

    }

    private void showFailedView(boolean isShow) {
        // isShow true means show the failure panel and hide the page.
        failedParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
        webView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean isDefaultEnabled() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_signin_button_text);
        setActionBarHeight(findViewById(R.id.primary_material_light));
        failedParent = (ViewGroup) findViewById(R.id.youtube_failed_parent);
        progressBar = (ProgressBar) findViewById(R.id.youtube_progress);
        container = (ViewGroup) findViewById(R.id.youtube_container);
        webView = YoutubeWebView.create(this);
        webView.setWebObserver(this);
        container.addView(webView);
        Theme theme = MyApplication.instance.theme;
        // getData must be non-null; each static starter sets it.
        url = getIntent().getData().toString();
        TextView titleView = (TextView) findViewById(R.id.main_title);
        int titleRes = getIntent().getIntExtra("title", 0);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }

        ViewUtils.setBackground((TextView) findViewById(R.id.youtube_failed_retry), theme.getSeekBarDrawable());
        titleView.setTextColor(theme.getBlackColor());
        ((ImageView) findViewById(R.id.main_menu)).setImageDrawable(theme.getBackIcon());
        findViewById(R.id.abc_search_url_text).setBackgroundDrawable(theme.getPanelBackground());
        webView.getYoutubeWebClient().setCurrentUrl(url);
        webController = new YoutubeWebController(this);
        webController.startListening();
        MusicPlayService.sendAction(this, "music_action_pause");
        GuideHelper.showBannerAd((ViewGroup) findViewById(R.id.youtube_ad_container));

        // Only on a fresh start, not on recreation from saved state.
        if (bundle == null) {
            GuideHelper.onFirstCreate(this);
        }
    }

    /**
     * Dismisses the dialog while the window still exists, and detaches the web view from its
     * container before destroying it.
     */
    protected void onDestroy() {
        ProgressHelper.dismiss();
        webController.stopListening();
        container.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        if (newProgress > 50) {
            ProgressHelper.dismiss();
        }

    }

    public void doRetryOperation(View view) {
        webView.loadUrl(url);
    }

    public void handleBackClicked(View view) {
        onBackPressed();
    }

    public void reloadWeb() {
        webView.reload();
    }

    public void stopWeb() {
        webView.stopLoading();
    }

    @Override
    public void onPageStateChanged(int state, String value) {
        if (state == 1) {
            showLoading(true);
            showFailedView(false);
        } else if (state == 2) {
            showLoading(false);
        } else if (state == 3) {
            showLoading(false);
            showFailedView(true);
            // Has the same effect as showFailedView(true), which already hides the page.
            webView.setVisibility(View.GONE);
        }
    }
}
