/*
 * Lets the user browse device storage for .lrc lyric files and import the chosen one for the Music
 * passed in the intent under "music". The top listing is the list of storage volumes shown as
 * "/storage", or the real "/" directory when no volume is found. Tapping a directory goes one
 * level deeper; historyDepth counts the levels and scrollStates keeps the list position at each
 * level, so Back climbs one level and puts the list back where it was. The shared files list backs
 * the adapter; loadFiles and showFiles refill it and notify the adapter. Picking a file passes its
 * path to LrcImporter.importLrc and then calls AndroidUtil.end.
 */
package com.prisario.music.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcImporter;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.util.CoverOptions;
import com.widget.library.AndroidUtil;
import com.widget.library.FileUtils;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityLrcBrowse extends BaseActivity implements AdapterView.OnItemClickListener {
    private View toolbarView;
    /**
     * Volume root directories from FileUtils.getStorageVolumes; when there are any, they form the
     * top listing instead of a real directory.
     */
    private ArrayList<File> storageRoots = new ArrayList();
    private FileAdapter adapter;
    private TextView dirTextView;
    private ListView listView;
    private Music music;
    private View divider;
    private String rootPath;
    private String currentPath;
    /**
     * Number of directory levels entered below the top listing; 0 means Back leaves the activity.
     */
    private int historyDepth;
    /**
     * Keyed by depth: the scroll state saved at that depth just before going deeper, removed again
     * when Back returns to it.
     */
    private SparseArray<ScrollPosition2> scrollStates = new SparseArray();
    /**
     * Rows the adapter reads directly, so every change to this list must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<File> files = new ArrayList();
    private Theme theme = MyApplication.instance.theme;
    private Comparator<File> fileNameComparator = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones,
            // e.g. "Zed" comes before "abc".
            return file1.getName().compareTo(file2.getName());
        }
    };
    // Accepts readable, visible directories and .lrc files.
    private FileFilter lrcFileFilter = new FileFilter() {

        @Override
        public boolean accept(File file) {
            // Lower-casing the name lets ".LRC" pass too; directories pass whatever they contain,
            // so the user can descend into them.
            return file.exists() && file.canRead() && !file.isHidden() && (file.isDirectory() || file.getName().toLowerCase().endsWith(".lrc"));
        }
    };


    /**
     * Sets currentPath and the header text even when the directory can't be read; in that case the
     * list keeps its previous rows. A null result from listFiles leaves the list empty.
     */
    private void loadFiles(String path) {
        currentPath = path;
        dirTextView.setText(path);
        File file = new File(path);
        if (file.exists() && file.canRead() && file.isDirectory()) {
            File[] fileList = file.listFiles(lrcFileFilter);
            files.clear();
            if (fileList != null) {
                files.addAll(Arrays.asList(fileList));
            }
            Collections.sort(files, fileNameComparator);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Resets to the top listing; the volume list is not a real directory, so only currentPath from
     * the "/" case reflects it.
     */
    private void showFiles() {
        if (storageRoots.isEmpty()) {
            rootPath = "/";
            loadFiles(rootPath);
        } else {
            rootPath = "/storage";
            files.clear();
            files.addAll(storageRoots);
            adapter.notifyDataSetChanged();
            dirTextView.setText(rootPath);
        }
        // Depth restarts from the top, so no saved position still applies.
        scrollStates.clear();
    }


    private void initStoragePath() {
        historyDepth = 0;
        storageRoots.clear();
        List<String> paths = FileUtils.getStorageVolumes(getApplicationContext());
        for (int i = 0; i < paths.size(); i++)
            storageRoots.add(new File(paths.get(i)));
    }


    /**
     * Before onCreate has found toolbarView the call goes to the base implementation, since the
     * views used here don't exist yet.
     */
    @Override
    public void applyTheme() {
        if (toolbarView != null) {
            theme = MyApplication.instance.theme;
            toolbarView.setBackgroundDrawable(theme.getPanelBackground());
            dirTextView.setTextColor(theme.getTitleTextColor());
            listView.setDivider(new ColorDrawable(theme.getDividerColor()));
            listView.setDividerHeight(1);
            adapter.notifyDataSetChanged();
            dirTextView.setBackgroundColor(theme.getWhiteColor());
        } else {
            super.applyTheme();
        }
    }


    public void handleBackClicked(View view) {
        onBackPressed();
    }


    /**
     * At depth 1 the parent of currentPath may not be the top listing, so showFiles rebuilds it
     * instead. Deeper, it loads the parent directory: at depth 2 in /storage/x/Music, Back sets
     * depth 1, loads /storage/x and restores the position saved under key 1 when Music was tapped.
     */
    public void onBackPressed() {
        if (historyDepth == 0) {
            super.onBackPressed();
        } else if (historyDepth == 1) {
            historyDepth--;
            showFiles();
        } else {
            historyDepth--;
            loadFiles((new File(currentPath)).getParentFile().getAbsolutePath());
            ScrollPosition2 position = scrollStates.get(historyDepth, null);
            scrollStates.delete(historyDepth);
            if (position != null)
                listView.setSelectionFromTop(position.position, position.offset);
        }
    }


    /**
     * The adapter and dirTextView must exist before showFiles, which fills the list and sets the
     * header; applyTheme comes last so toolbarView is already found.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.music = getIntent().getParcelableExtra("music");
        setContentView(R.layout.common_google_play_services_install_title);
        dirTextView = (TextView) findViewById(R.id.lrc_browser_dir);
        listView = (ListView) findViewById(R.id.lrc_browser_list);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        divider = findViewById(R.id.lrc_browser_divider);
        divider.setBackgroundColor(theme.getDividerColor());
        toolbarView = findViewById(R.id.abc_search_url_text);
        setActionBarHeight(toolbarView);
        initStoragePath();
        showFiles();
        applyTheme();
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = adapter.getFileAt(position);
        if (file.isDirectory()) {
            ScrollPosition2 scrollPosition = new ScrollPosition2();
            scrollPosition.position = listView.getFirstVisiblePosition();
            View first = listView.getChildAt(0);
            // getChildAt(0) is null when the list shows no rows; the offset is the pixel top of
            // the first visible row, often negative when it is partly scrolled off.
            scrollPosition.offset = first != null ? first.getTop() : 0;
            scrollStates.put(historyDepth, scrollPosition);
            historyDepth++;
            loadFiles(file.getAbsolutePath());
        } else {
            LrcImporter.importLrc(getApplicationContext(), music, file.getAbsolutePath());
            AndroidUtil.end(this);
        }
    }


    /**
     * Reads the activity's files list directly; the row id is simply the position.
     */
    class FileAdapter extends BaseAdapter {
        public File getFileAt(int position) {
            return files.get(position);
        }

        public int getCount() {
            return files.size();
        }

        public Object getItem(int position) {
            return getFileAt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FileAdapter.ViewHolder holder;
            // The ripple background and title color are set only when a row is created, so
            // recycled rows keep the colors they were created with.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.lrc_browser_list_item, null);
                holder = new FileAdapter.ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.lrc_browser_item_image);
                holder.title = (TextView) convertView.findViewById(R.id.lrc_browser_item_title);
                ViewUtils.setBackground(convertView, theme.getRippleDrawable());
                holder.title.setTextColor(theme.getTitleTextColor());
                convertView.setTag(holder);
            } else {
                holder = (FileAdapter.ViewHolder) convertView.getTag();
            }

            File file = getFileAt(position);
            int iconRes = R.drawable.file_lrc;
            if (file.isDirectory()) {
                // Directories get the cover resource from CoverOptions instead of the lyric-file
                // icon.
                iconRes = CoverOptions.getCoverResource(-6, false);
            }

            holder.icon.setImageResource(iconRes);
            holder.title.setText(file.getName());
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }

    /**
     * position is the adapter index of the first visible row and offset its top edge in pixels, as
     * passed to setSelectionFromTop.
     */
    private static final class ScrollPosition2 {
        int position;
        int offset;
    }

}
