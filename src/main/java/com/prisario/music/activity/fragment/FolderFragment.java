/*
 * Lists music folders from MusicManager's -6 sets, one row per set, and treats each set's name as
 * a file path to show the folder name, its parent path and a track count. onLazyLoad triggers
 * reloadData, and the list that reaches onDataLoaded is handed to FolderAdapter. Colours are not
 * stored in the rows: onBindHolder reads them from the theme field on every bind. That is why
 * applyTheme only refreshes that field and rebinds. Tapping a row opens MusicSetFragment2 for its
 * set, and the row's menu icon opens MusicMenuDialog.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.view.RecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.List;

/**
 * Shows the music folders as a list.
 * 
 */
public class FolderFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private MusicRecyclerView recyclerView;
    private View emptyView;
    private FolderAdapter adapter;
    /**
     * Theme the adapter reads while binding; applyTheme replaces it so that rebinding picks up new
     * colours.
     */
    private Theme theme;

    public FolderFragment() {
        // Taken in the constructor so the field is non-null even before applyTheme first runs.
        theme = MyApplication.app.theme;
    }

    public static FolderFragment newInstance() {
        return new FolderFragment();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The adapter only exists after onCreateView, so data arriving before that is dropped. The
        // cast assumes loadData returned a List of MusicSet.
        if (adapter != null)
            adapter.setMusicSets((List<MusicSet>) data);
    }

    @Override
    protected Object loadData() {
        return loadMusicSets();
    }

    /**
     * apply theme
     */
    @Override
    public void applyTheme() {
        // applyTheme dereferences emptyView, adapter and rootView, so it may only run after
        // onCreateView has assigned them.
        theme = MyApplication.app.theme;
        applyEmptyViewTheme(emptyView, theme);
        // Full rebind so onBindHolder reapplies divider, text and ripple colours from the
        // refreshed theme.
        adapter.notifyDataSetChanged();
        rootView.setBackgroundColor(theme.getLightTextColor());
    }

    @Override
    public void onLazyLoad() {
        reloadData();
    }

    /**
     * return the folder music sets
     * 
     * @return MusicSet List
     */
    protected List<MusicSet> loadMusicSets() {
        // The same -6 is passed to CoverOptions when binding, so the cover matches this list's set
        // kind.
        return MusicManager.getInstance().getMusicSets(-6);
    }

    @Override
    public void onClick(View v) {
        // Only a default branch exists, so clicks routed here do nothing.
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folder, null);
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FolderAdapter(inflater);
        // getItemId returns the position, so an id follows its position rather than its set.
        adapter.setHasStableIds(true);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached; applyTheme must also come after, because it calls
        // adapter.notifyDataSetChanged.
        onLazyLoad();
        applyTheme();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private class FolderAdapter extends RecyclerAdapter {
        private List<MusicSet> musicSets;
        private LayoutInflater inflater;
        private String countSuffix;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Built once per adapter; with 12 tracks the row reads "12" followed by this
            // space-prefixed string.
            countSuffix = " " + activity.getString(R.string.des_all_music);
        }

        public FolderItemHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fragment_folder_list_item, null);
            return new FolderItemHolder(itemView);
        }

        @Override
        public RecyclerAdapter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindHolder(RecyclerAdapter.BaseViewHolder setHolder, int position) {
            FolderItemHolder holder = (FolderItemHolder) setHolder;
            // Only reached when musicSets is non-null, because getItemCount reports 0 for a null
            // list.
            final MusicSet musicSet = musicSets.get(position);
            ImageLoaderHelper.showSetCover(holder.albumView, musicSet, CoverOptions.getCoverResource(-6, false));
            // For a name like "/sdcard/Music/Rock" the title is "Rock" and the description is
            // "/sdcard/Music". A name with no separator gives a null parent.
            File folder = new File(musicSet.getName());
            holder.titleView.setText(folder.getName());
            holder.artistView.setText(musicSet.getMusicCount() + countSuffix);
            holder.desView.setText(folder.getParent());
            // Stored on the holder so its click handler acts on the set currently bound, not the
            // one first bound.
            holder.musicSet = musicSet;
            holder.menuView.setOnClickListener(holder);
            // The divider may be absent from the row layout, so it is coloured only when found.
            if (holder.dividerView != null) {
                holder.dividerView.setBackgroundColor(theme.getDividerColor());
            }
            holder.titleView.setTextColor(theme.getTitleTextColor());
            holder.artistView.setTextColor(theme.getDisabledColor());
            holder.desView.setTextColor(theme.getDisabledColor());
            ViewUtils.setBackground(holder.itemView, theme.getRippleDrawable());
        }

        @Override
        public int getItemCount() {
            return musicSets == null ? 0 : musicSets.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setMusicSets(List<MusicSet> musicSets) {
            // Keeps the caller's list reference and refreshes every row.
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }
    }

    private class FolderItemHolder extends RecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        TextView desView;
        View dividerView;
        MusicSet musicSet;

        public FolderItemHolder(final View itemView) {
            super(itemView);
            albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            desView = (TextView) itemView.findViewById(R.id.music_item_des);
            dividerView = itemView.findViewById(R.id.music_item_splite);
            menuView.setImageResource(R.drawable.icon_item_menu_selector);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The menu icon opens the set's menu dialog; a click anywhere else on the row opens
            // the set itself.
            if (v == menuView) {
                MusicMenuDialog.newInstance(musicSet).show(FolderFragment.this.getFragmentManager(), null);
            } else {
                ((MainActivity) FolderFragment.this.activity).showFragment(MusicSetFragment2.newInstance(musicSet), true);
            }
        }
    }
}
