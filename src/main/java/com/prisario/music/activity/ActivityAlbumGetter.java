/*
 * Lets the user pick an album cover from web image search results for the album handed over
 * through ObjectCache. onCreate shows a linked description and a progress dialog. A background
 * thread then picks a search engine from the device language, downloads and parses result URLs,
 * and posts them back to the grid's UI thread. The grid adapter loads each URL as a bounded
 * thumbnail; tapping one stores it through MusicManager, tells MusicPlayService and closes the
 * screen. onDestroy cancels the thumbnail fetches by their shared key prefix.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.BaiduImageSearch;
import com.prisario.music.model.image.GoogleImageSearch;
import com.prisario.music.model.image.ImageSearchEngine;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.ObjectCache;
import com.widget.library.CollectionUtils;
import com.widget.library.IoUtils;
import com.lb.library.image.FetchTask;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;
import com.widget.library.NetworkUtils;
import com.widget.library.ScreenUtils;
import com.lb.library.progress.ProgressHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlbumGridAdapter adapter;
    private GridView gridView;
    private AlbumData albumData;
    private Theme theme = MyApplication.instance.theme;

    /**
     * Grid adapter over a fixed list of image URLs; the position serves both as item id and as the
     * index into that list.
     */
    private class AlbumGridAdapter extends BaseAdapter {
        private List<String> imageUrls;
        private LayoutInflater layoutInflater;

        AlbumGridAdapter(List<String> imageUrls, LayoutInflater layoutInflater) {
            this.imageUrls = imageUrls;
            this.layoutInflater = layoutInflater;
        }

        public String getUrl(int position) {
            return this.imageUrls.get(position);
        }

        @Override
        public int getCount() {
            return this.imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; the item layout's root is cast straight to
            // ImageView, so it must be one.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.item_album_getter, null);
            }
            ImageView imageView = (ImageView) convertView;
            // Each bind issues a fresh network request for the cell, bounded to 200 by 200 pixels,
            // with th_music shown on error; the "01" key prefix is what onDestroy matches to
            // cancel these requests.
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.scheme = "net";
            imageRequest.errorResId = R.drawable.th_music;
            imageRequest.path = getUrl(position);
            imageRequest.maxWidth = 200;
            imageRequest.maxHeight = 200;
            imageRequest.keyPrefix = "01";
            ImageLoader.getInstance().display(imageView, imageRequest);
            return convertView;
        }
    }

    /**
     * Blocking network call, run off the UI thread. It returns null when no network is available,
     * when the response is not HTTP 200, or when any Exception is thrown. Otherwise it returns
     * whatever the provider parses from the response body, which may be an empty list. Connect and
     * read each time out after 5000 ms.
     */
    private List<String> fetchAlbumPictures(String title, String album, ImageSearchEngine provider) {
        List<String> list = null;
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(provider.buildSearchUrl(title, album)).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = IoUtils.readToString(conn.getInputStream());
                    list = provider.parseImageUrls(response);
                }
                // conn is non-null here because openConnection succeeded; the connection is
                // released on success as well as on each error path.
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Throwable th) {
                if (conn != null) {
                    conn.disconnect();
                }
                throw th;
            }
        }
        return list;
    }

    /**
     * Language "zh" gets Baidu and any other language gets Google. Both the description link and
     * the search thread call this, so both use the same engine.
     */
    private ImageSearchEngine createImageProvider() {
        return "zh".equals(getResources().getConfiguration().locale.getLanguage()) ? new BaiduImageSearch() : new GoogleImageSearch();
    }

    /**
     * Joins two string resources and turns only the second into a link to the same search URL the
     * thread queries, coloured with the theme colour. Example: if description_1 has 10 characters
     * and description_2 has 6, both spans cover indexes 10 to 16.
     */
    private CharSequence createDescription() {
        String description_1 = getString(R.string.net_picture_description_1);
        String description_2 = getString(R.string.net_picture_description_2);
        SpannableString spannableString = new SpannableString(description_1 + description_2);
        ImageSearchEngine searchEngine = createImageProvider();
        // Only the second part of the text becomes the link and is coloured. The flag is
        // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not included in the span.
        spannableString.setSpan(new URLSpan(searchEngine.buildSearchUrl(this.albumData.title, this.albumData.album)), description_1.length(), description_1.length() + description_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(theme.getThemeColor()), description_1.length(), description_1.length() + description_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void handleBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btn_banner);
        this.gridView = (GridView) findViewById(R.id.primary_text_default_material_light);
        this.gridView.setNumColumns(ScreenUtils.isPortrait(this) ? 4 : 6);
        this.gridView.setOnItemClickListener(this);
        // The caller must have put the album in ObjectCache under "AlbumData"; without it the
        // screen closes at once and nothing else in onCreate runs.
        this.albumData = (AlbumData) ObjectCache.get("AlbumData", false);
        if (this.albumData == null) {
            finish();
            return;
        }
        TextView description_text = (TextView) findViewById(R.id.primary_text_disabled_material_light);
        description_text.setText(createDescription());
        // Without LinkMovementMethod, taps on the URLSpan would not open the link.
        description_text.setMovementMethod(LinkMovementMethod.getInstance());
        ProgressHelper.Builder builder = ProgressHelper.Builder.create(this);
        builder.message = getString(R.string.searching);
        // Back or a touch outside can cancel the dialog, but that does not stop the search thread;
        // its result is still posted later.
        builder.cancelable = true;
        builder.cancelOnTouchOutside = true;
        ProgressHelper.show(this, builder);
        final TextView emptyView = (TextView) findViewById(R.id.primary_text_disabled_material_dark);
        // The search runs on a plain thread because fetchAlbumPictures blocks on the network; grid
        // and view updates go back to the UI thread through gridView.post.
        new Thread() {
            @Override
            public void run() {
                ImageSearchEngine engine = ActivityAlbumGetter.this.createImageProvider();
                final List<String> pictures = ActivityAlbumGetter.this.fetchAlbumPictures(ActivityAlbumGetter.this.albumData.title, ActivityAlbumGetter.this.albumData.album, engine);
                ActivityAlbumGetter.this.gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHelper.dismiss();
                        // Null means the fetch failed, so a toast is shown and the adapter is left
                        // as it was; an empty list still gets an adapter and leads to the empty
                        // view.
                        if (pictures == null) {
                            Toast.makeText(ActivityAlbumGetter.this, R.string.get_net_data_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            ActivityAlbumGetter.this.adapter = new AlbumGridAdapter(pictures, ActivityAlbumGetter.this.getLayoutInflater());
                            ActivityAlbumGetter.this.gridView.setAdapter(ActivityAlbumGetter.this.adapter);
                        }
                        // The empty view appears both when no adapter exists and when the search
                        // found no images.
                        if (ActivityAlbumGetter.this.adapter == null || ActivityAlbumGetter.this.adapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
        View actionBarView = findViewById(R.id.primary_material_dark);
        actionBarView.setBackgroundDrawable(this.theme.getPanelBackground());
        setActionBarHeight(actionBarView);
        description_text.setBackgroundColor(this.theme.getWhiteColor());
        description_text.setTextColor(this.theme.getTitleTextColor());
        emptyView.setTextColor(this.theme.getDisabledColor());
    }

    @Override
    protected void onDestroy() {
        // Cancels pending thumbnail loads whose key starts with "01", the keyPrefix set in
        // getView, so they stop once the screen is gone; the progress dialog is also dismissed in
        // case the search is still running.
        ImageLoader.getInstance().cancelTasks(new CollectionUtils.Predicate<FetchTask>() {
            @Override
            public boolean test(FetchTask task) {
                return task.getKey().startsWith("01");
            }
        });
        ProgressHelper.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Saves the tapped URL as the album picture, notifies the play service, then leaves the
        // screen. Taps can only happen once an adapter exists, since the grid has no items before
        // that.
        String url = this.adapter.getUrl(position);
        MusicManager.getInstance().saveAlbumPicture(this.albumData, url);
        MusicPlayService.notifyAlbumPictureChanged(this, this.albumData, url);
        onBackPressed();
    }
}
