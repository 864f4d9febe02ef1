/*
 * Shows the songs of one music set in a RecyclerView, with a themed header and an empty-state
 * view. The set comes from the fragment arguments, or from a local set supplied by MusicSetHelper
 * when none was passed. onCreateView wires the list and then calls refreshList. loadData supplies
 * the songs from getMusicList, and onDataLoaded hands them to SongAdapter. onMusicChanged moves
 * the playing-row highlight through the adapter's selectedPosition, while SongViewHolder reads the
 * shared musicSet and theme fields when rows are drawn or tapped. Sets with a positive id allow
 * drag reordering, and the new order is saved on a background executor.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.util.MusicSetHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.MusicMorePopup;
import com.prisario.music.popup.MusicOptionDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.LetterTopButton;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.DragCallback;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.SelectableHolder;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放列表
 */
public class MusicSetFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * The set whose songs are listed. It is assigned in onCreateView and read by the adapter, the
     * holders and every click handler.
     */
    private MusicSet musicSet;
    private View rootView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView moreButton;
    private TextView titleView;
    private TextView emptyButton;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SongAdapter adapter;
    private IndexBarController indexBarHelper;
    private LetterTopButton locationHelper;
    private View headerView;
    private View emptyView;
    /**
     * Becomes true at the first onDataLoaded. Until then onMusicChanged leaves the adapter alone,
     * and bindSongHolder draws no row as playing.
     */
    private boolean dataLoaded;
    /**
     * Captured when the fragment is constructed. applyTheme re-reads it from the application, so
     * rows bound after a theme switch use the new colours.
     */
    private Theme theme = MyApplication.instance.theme;

    /**
     * Stores the set under the "set" argument key, which getMusicSetArgument reads back when the
     * view is created.
     */
    public static MusicSetFragment2 newInstance(MusicSet musicSet) {
        MusicSetFragment2 fragment = new MusicSetFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to MusicSetHelper's local set when the arguments are absent or hold no "set"
     * entry.
     */
    private MusicSet getMusicSetArgument() {
        Bundle bundle = getArguments();
        final MusicSet musicSetParam = bundle != null ? bundle.<MusicSet>getParcelable("set") : null;
        return musicSetParam != null ? musicSetParam : MusicSetHelper.getLocalSet(activity);
    }

    @Override
    public void onMusicChanged(final Music playMusic) {
        if (dataLoaded) {
            adapter.updatePlayingState(playMusic);
        }

        // For these two set ids the whole list is rebuilt 500 ms after the song changes, through a
        // Runnable posted to the RecyclerView. Nothing is scheduled before the RecyclerView
        // exists.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 500);
            }
        }

        // titleView stays null when onCreateView skipped the header lookups for set -4, so this
        // check also guards the three header ImageViews that are found alongside it.
        if (titleView != null) {
            backButton.setImageDrawable(theme.getBackIcon());
            titleView.setTextColor(theme.getBlackColor());
            searchButton.setImageDrawable(theme.getSearchBackground());
            moreButton.setImageDrawable(theme.getMainMenuIcon());
        }

    }

    @Override
    protected void onDataLoaded(Object data) {
        // The data is the ArrayList built by getMusicList. Because that method adds the ad
        // placeholder only to a non-empty list, an empty set still reports zero items, and the
        // empty view shows.
        dataLoaded = true;
        adapter.setMusicList((ArrayList<Music>) data);
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        if (dataLoaded) {
            adapter.updatePlayingState(MyApplication.instance.getCurrentMusic());
        }
    }

    @Override
    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    protected Object loadData() {
        return getMusicList();
    }

    /**
     * Re-reads the application theme and repaints the empty button, header, rows and index bar. It
     * runs at the end of onCreateView, so every view it touches must already exist by then.
     */
    @Override
    public void applyTheme() {
        theme = MyApplication.instance.theme;
        ViewUtils.setBackground(emptyButton, theme.getSeekBarDrawable());
        headerView.setBackgroundDrawable(theme.getPanelBackground());
        adapter.notifyDataSetChanged();
        indexBarHelper.applyThemeColors();
        rootView.setBackgroundColor(theme.getLightTextColor());
        // the header's icons follow the theme in onMusicChanged
        onMusicChanged(MyApplication.instance.getCurrentMusic());
    }

    @Override
    public void refreshList() {
        reloadData();
    }

    /**
     * Builds the list for the adapter. For set -1 it adds a Music with id -5 as the ad row. With 6
     * songs the ad is inserted at index 3 and becomes row 4 of 7. With 3 or 4 songs the ad is
     * appended at the end, because only a size above 4 inserts it.
     */
    protected ArrayList<Music> getMusicList() {
        ArrayList<Music> musicList = MusicManager.getInstance().getMusicList(musicSet);
        // Only set -1 gets the placeholder, and an empty list never gets one, so the empty view
        // still works for that set.
        if (musicSet.getId() == -1 && !musicList.isEmpty()) {
            // placeholder entry that shows an ad in the list
            Music musicAdv = new Music(-5);
            if (musicList.size() > 4) {
                musicList.add(3, musicAdv);
            } else {
                musicList.add(musicAdv);
            }
        }
        return musicList;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the root view holds an animation that has already started.
        if (rootView.getAnimation() != null && rootView.getAnimation().hasStarted()) {
            return;
        }
        switch (v.getId()) {
            case R.id.music_back:
                onBackPressed();
                break;
            case R.id.music_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance(), true);
                break;
            case R.id.music_more:
                new MusicMorePopup(activity, getFragmentManager(), musicSet).show(v);
                break;
            case R.id.empty_button:
                ((MainActivity) activity).showFragment(MusicSetAddFragment.newInstance(musicSet), true);
                break;
        }
    }

    /**
     * musicSet is resolved first because every later branch tests its id. refreshList and
     * applyTheme run last, since they use the adapter, indexBarHelper, locationHelper and
     * headerView created above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        musicSet = getMusicSetArgument();
        rootView = inflater.inflate(R.layout.fragment_music, null);
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        emptyButton = (TextView) emptyView.findViewById(R.id.empty_button);
        ViewUtils.setBackground(emptyButton, theme.getSeekBarDrawable());
        // Only sets with a positive id show the empty-state button, which opens
        // MusicSetAddFragment for this set. For other sets it keeps the visibility given in the
        // layout.
        if (musicSet.getId() > 0) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnClickListener(this);
        }
        recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongAdapter(inflater);
        // Sets with an id of zero or below use the row position as a stable id (see getItemId).
        // Draggable positive-id sets keep the default id handling.
        if (musicSet.getId() <= 0) {
            adapter.setHasStableIds(true);
        }
        recyclerView.setAdapter(adapter);

        // Drag reordering is attached only for positive ids, and canDrag accepts every position.
        if (musicSet.getId() > 0) {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                    new DragCallback(new DragCallback.DragListener() {

                        @Override
                        public boolean canDrag(int position) {
                            return true;
                        }
                    }));
            itemTouchHelper.attachToRecyclerView(recyclerView);//这个是用启动拖拽
        }

        headerView = rootView.findViewById(R.id.index_bar);
        // Set -1 hides the whole header.
        if (musicSet.getId() == -1) {
            headerView.setVisibility(View.GONE);
        }
        // For set -4 the buttons and title are never looked up, so they stay null. The null check
        // in onMusicChanged depends on this.
        if (musicSet.getId() == -4) {
            headerView.findViewById(R.id.index_bar).setVisibility(View.GONE);
        } else {
            backButton = (ImageView) headerView.findViewById(R.id.music_back);
            backButton.setOnClickListener(this);
            searchButton = (ImageView) headerView.findViewById(R.id.music_search);
            searchButton.setOnClickListener(this);
            moreButton = (ImageView) headerView.findViewById(R.id.music_more);
            moreButton.setOnClickListener(this);
            titleView = (TextView) headerView.findViewById(R.id.music_title);

            // For set -6 the name is treated as a file path and only its last segment is shown.
            // For example, "/a/b/Songs" is displayed as "Songs".
            if (musicSet.getId() == -6) {
                titleView.setText(new File(musicSet.getName()).getName());
            } else {
                titleView.setText(musicSet.getName());
            }
        }
        RecyclerIndexBar indexBarView = (RecyclerIndexBar) rootView.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarController(recyclerView, indexBarView);
        ImageView locationImageView = (ImageView) rootView.findViewById(R.id.recyclerview_location);
        locationHelper = new LetterTopButton(recyclerView, locationImageView);
        activity.setActionBarHeight(headerView);
        refreshList();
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

    /**
     * Holds the displayed list and the index of the playing row. selectedPosition is -1 when the
     * playing song is not in the list.
     */
    private class SongAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<Music> musicList;
        private int selectedPosition = -1;

        public SongAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Before the first setMusicList the list is null, which counts as zero rows.
            return musicList != null ? musicList.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSongHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSongHolder((SongViewHolder) holder, position);
        }

        /**
         * Rebinds all row state each time because views are recycled. The holder's music field is
         * refreshed so that its click handler acts on this row's song.
         */
        public void bindSongHolder(SongViewHolder viewHolder, int position) {
            Music music = musicList.get(position);
            viewHolder.titleView.setText(music.getTitle());
            viewHolder.artistView.setText(music.getArtist());

            // A row is highlighted only when data has loaded, the row is selectedPosition, and it
            // is not the ad placeholder.
            if (dataLoaded && position == selectedPosition && music.getId() != -5) {
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setTextColor(theme.getThemeColor());
                viewHolder.artistView.setTextColor(theme.getThemeColor());
            } else {
                viewHolder.stateView.setVisibility(View.GONE);
                viewHolder.titleView.setTextColor(theme.getTitleTextColor());
                viewHolder.artistView.setTextColor(theme.getDisabledColor());
            }
            viewHolder.music = music;

            // Ad rows lose their menu listener and show the ad badge. In the else branch,
            // setOnClickListener makes a recycled menu view clickable again.
            if(music.getId() == -5){
                ImageLoaderHelper.showMusicCover(viewHolder.albumView, music);
                viewHolder.menuView.setOnClickListener(null);
                viewHolder.menuView.setClickable(false);
                viewHolder.adView.setVisibility(View.VISIBLE);
            }else {
                ImageLoaderHelper.showMusicCover(viewHolder.albumView, music, CoverOptions.getCoverResource(-1, false));
                viewHolder.menuView.setOnClickListener(viewHolder);
                viewHolder.adView.setVisibility(View.GONE);
            }

            if(viewHolder.dividerView != null){
                viewHolder.dividerView.setBackgroundColor(theme.getDividerColor());
            }
            viewHolder.stateView.setBackgroundColor(theme.getThemeColor());
            ViewUtils.setBackground(viewHolder.itemView, theme.getRippleDrawable());
        }

        /**
         * indexOf compares songs with Music.equals. For example, if the playing song sits at index
         * 7, rows 7 and the previously selected row are redrawn. A song not in the list gives -1,
         * which clears the highlight. locationHelper always receives the same target as the
         * adapter.
         */
        public void updatePlayingState(Music playMusic) {
            locationHelper.refreshVisibility();
            if (musicList != null && !musicList.isEmpty()) {
                setSelectedPosition(musicList.indexOf(playMusic));
                locationHelper.setTargetPosition(selectedPosition);
            } else {
                locationHelper.setTargetPosition(-1);
                setSelectedPosition(-1);
            }
        }

        /**
         * Keeps the list by reference, so swaps in onItemMove reorder it directly. The index bar
         * is rebuilt from the same list before the full redraw.
         */
        public void setMusicList(List<Music> musicList) {
            this.musicList = musicList;
            indexBarHelper.buildIndexFromMusic(musicSet, musicList);
            notifyDataSetChanged();

        }

        /**
         * For positive-id sets this returns the default id, because stable ids are off for them.
         * All other sets use the position.
         */
        @Override
        public long getItemId(int position) {
            if (musicSet.getId() > 0) {
                return super.getItemId(position);
            }
            return position;
        }

        /**
         * Out-of-range moves are ignored. Moving row 2 to row 3 swaps those two entries in the
         * live list. A copy is then passed to the background save, so later moves cannot alter the
         * list while it is being written.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (musicList == null || fromPosition >= getItemCount() || toPosition >= getItemCount()) {
                return;
            }
            Collections.swap(musicList, fromPosition, toPosition);
            final List<Music> newMusicList = new ArrayList<>(musicList);
            WidgetTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MusicManager.getInstance().saveMusicOrder(newMusicList, musicSet.getId());
                }
            });
        }

        public SongViewHolder createSongHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fragment_ads_list_item, parent, false);
            return new SongViewHolder(itemView);
        }

        /**
         * Redraws only the old and new rows, each only if it is within range. Passing the current
         * position does nothing.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition != position) {
                int lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                if (lastSelectedPosition >= 0 && lastSelectedPosition < getItemCount()) {
                    notifyItemChanged(lastSelectedPosition);
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position);
                }
            }
        }

    }

    /**
     * Handles taps on both the row and its menu icon. music is assigned by bindSongHolder before
     * any click can reach the holder.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectableHolder {
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        View dividerView;
        View stateView;
        ImageView adView;

        public SongViewHolder(View itemView) {
            super(itemView);
            albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            dividerView = itemView.findViewById(R.id.music_item_splite);
            stateView = itemView.findViewById(R.id.music_item_state);
            adView = (ImageView)itemView.findViewById(R.id.music_item_ad);

            menuView.setImageResource(R.drawable.icon_item_menu_selector);
            adView.setImageResource(R.drawable.item_ad);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The menu icon opens the song's options dialog. A tap anywhere else plays the song
            // within this set and tells MainActivity, unless the row is the ad placeholder.
            if (v == menuView) {
                MusicOptionDialog.newInstance(music, musicSet).show(getFragmentManager(), null);
            } else if(music.getId() != -5) {
                MusicPlayService.play(activity, musicSet, music);
                ((MainActivity) activity).onMusicItemPlayed();
            }

        }


        /**
         * Drag feedback: the row turns grey while it is held, and onItemCleared restores the
         * ripple from the current theme.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0xCCCCCCCC);
        }

        @Override
        public void onItemCleared() {
            ViewUtils.setBackground(itemView, theme.getRippleDrawable());
        }

        Music music;
    }
}
