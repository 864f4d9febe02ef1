/*
 * Lists the music sets of one type code as rows or as a three-column grid of covers, and opens a
 * set's songs in MainActivity on tap. onCreateView reads the type, builds the GridView and
 * adapter, applies the saved view mode, starts the background load and themes the view.
 * onDataLoaded swaps in the adapter's list. Each item's menu icon carries its set as a tag, so one
 * click listener can open MusicMenuDialog for the right set.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.CoverOptions;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.List;

/**
 * The albums (-5), artists (-4) or genres (-8) as a list or a grid; a tap opens the set's songs.
 */
public class MusicSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private int setType;
    private int viewMode;
    private View rootView;
    private GridView gridView;
    private View emptyView;
    private SetAdapter adapter;
    private String countSuffix;
    /**
     * Replaced in applyTheme, so getView colors rows with the current theme.
     */
    private Theme theme = MyApplication.instance.theme;

    public static MusicSetFragment newInstance(int setType) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", setType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType = getArguments().getInt("type");
        // Put after each set's count, so 12 songs show as "12 " followed by this string.
        countSuffix = " " + activity.getString(R.string.des_all_music);
        rootView = inflater.inflate(R.layout.fragment_music_set, null);
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        gridView = (GridView) rootView.findViewById(R.id.music_set_grid);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(this);
        adapter = new SetAdapter(inflater);
        gridView.setAdapter(adapter);
        // The saved mode is applied once the adapter exists, because setViewMode calls
        // notifyDataSetChanged on it.
        setViewMode(AppSettings.getInstance().getViewMode(setType));
        reloadData();
        applyTheme();
        return rootView;
    }

    @Override
    protected Object loadData() {
        return MusicManager.getInstance().getMusicSets(setType);
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.musicSets = (List<MusicSet>) data;
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 shows a list, 1 a grid of covers.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        // Before the view exists, only the field changes.
        if (gridView != null) {
            // Mode 1 gives 3 columns; any other value, including 0, gives one column.
            gridView.setNumColumns(mode == 1 ? 3 : 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void applyTheme() {
        theme = MyApplication.instance.theme;
        applyEmptyViewTheme(emptyView, theme);
        // The redraw makes getView recolor the visible rows with the new theme.
        adapter.notifyDataSetChanged();
        rootView.setBackgroundColor(theme.getLightTextColor());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) activity).showFragment(MusicSetFragment2.newInstance(adapter.getItem(position)), true);
    }

    private class SetAdapter extends BaseAdapter implements View.OnClickListener {
        private final LayoutInflater inflater;
        private List<MusicSet> musicSets;

        SetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Before the first load, musicSets is null and the grid shows its empty view.
            return musicSets == null ? 0 : musicSets.size();
        }

        @Override
        public MusicSet getItem(int position) {
            return musicSets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * All items share one type at a time, matching the current mode. After a switch, the
         * recycler therefore never hands a list row to a grid cell or the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            return viewMode == 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated views get the click listener; recycled ones already have it.
            if (convertView == null) {
                convertView = inflater.inflate(viewMode == 1 ? R.layout.item_music_set_grid : R.layout.item_music_set, parent, false);
                convertView.findViewById(R.id.music_item_menu).setOnClickListener(this);
            }
            MusicSet musicSet = getItem(position);
            ImageView albumView = (ImageView) convertView.findViewById(R.id.music_item_album);
            ImageView menuView = (ImageView) convertView.findViewById(R.id.music_item_menu);
            TextView titleView = (TextView) convertView.findViewById(R.id.music_item_title);
            TextView countView = (TextView) convertView.findViewById(R.id.music_item_artist);
            ImageLoaderHelper.showSetCover(albumView, musicSet, CoverOptions.getCoverResource(setType, viewMode == 1));
            menuView.setImageResource(R.drawable.icon_item_menu_selector);
            // The tag is rewritten on every bind so the menu acts on the set now shown in this
            // row.
            menuView.setTag(musicSet);
            titleView.setText(musicSet.getName());
            countView.setText(musicSet.getMusicCount() + countSuffix);
            titleView.setTextColor(theme.getTitleTextColor());
            countView.setTextColor(theme.getDisabledColor());
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the set stored by getView on the tapped menu icon.
            MusicMenuDialog.newInstance((MusicSet) v.getTag()).show(getFragmentManager(), null);
        }
    }
}
