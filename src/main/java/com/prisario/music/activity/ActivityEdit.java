/*
 * Lets the user tick songs from one music set and act on the ticked ones: add them to a playlist,
 * remove or delete them, favourite them, or share them. The set arrives as the "set" intent extra,
 * and its songs are loaded into a recycler list through the inner adapter. Each row holder toggles
 * its song in the shared selectedMusics list. The adapter reads that same list when binding, to
 * redraw ticks, and updateSelection keeps the header tick and the count text in step with it.
 * onCreate must find the views and build the adapter before refresh and applyTheme run, because
 * both use them.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.AddToPlaylistDialog;
import com.prisario.music.popup.DeleteDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.RecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.prisario.music.util.CoverOptions;
import com.widget.library.DensityUtils;
import com.widget.library.ToastUtils;
import com.widget.library.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class ActivityEdit extends BaseActivity implements View.OnClickListener {
    private MusicSet musicSet;
    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    /**
     * Songs currently ticked, shared by row clicks, row binding, the select-all button and every
     * action; contains and remove match entries through Music.equals.
     */
    private final ArrayList<Music> selectedMusics = new ArrayList<Music>();

    private View topBar;
    private ImageView backButton;
    private ImageView selectAllButton;
    private TextView tipText;
    private TextView allText;

    private Theme theme;

    /**
     * Captures the current theme once at construction; row holders colour themselves from this
     * field, and applyTheme replaces it with the application's current theme.
     */
    public ActivityEdit() {
        this.theme = MyApplication.instance.theme;
    }

    /**
     * The database write and the service updates run off the UI thread; the toast, hiding the
     * loading state and clearing the selection run back on it. The caller passes a copy of the
     * selection, so ticks made while the thread runs do not change what it favourites.
     */
    private void addToFavourite(final ArrayList<Music> musics) {
        showLoading();
        new Thread() {
            public void run() {
                // Adds the songs to playlist id 1; a returned count of zero selects the second of
                // the two toasts below instead of the first.
                final int count = MusicManager.getInstance().addMusicsToPlaylist(musics, 1);
                // Sets like state 1 on each song object before the same objects are handed to the
                // service.
                for (Music m : musics) {
                    m.setLikeState(1);
                }
                MusicPlayService.updateMusics(ActivityEdit.this, musics);
                MusicPlayService.refresh(ActivityEdit.this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(ActivityEdit.this,
                                count != 0 ? R.string.set_fav_tips
                                        : R.string.list_contains_music);
                        hideLoading();
                        // The selection is cleared only after the work finishes, back on the UI
                        // thread, because resetSelection notifies the adapter and updates views.
                        resetSelection();
                    }
                });
            }
        }.start();
    }

    private void showLoading() {
    }

    private void hideLoading() {
    }

    private void updateSelection() {
        // Select-all shows ticked only when something is selected and the count equals the list
        // size; with an empty list and nothing selected it stays unticked instead of treating 0 ==
        // 0 as all.
        selectAllButton.setSelected(!selectedMusics.isEmpty()
                && selectedMusics.size() == adapter.getItemCount());
        tipText.setText(getString(R.string.select_musics, selectedMusics.size()));
    }

    /**
     * Runs after an action completes; it also rebinds every row so no stale ticks remain.
     */
    public void resetSelection() {
        selectedMusics.clear();
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so each action icon gets a 20 dp
     * square here; with no bounds set it would draw at zero size.
     */
    protected Drawable loadIcon(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        int size = DensityUtils.dpToPx(this, 20.0F);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Skips styling until onCreate has looked up the views, since selectAllButton is null
        // before then.
        if (selectAllButton != null) {
            theme = MyApplication.instance.theme;
            selectAllButton.setImageDrawable(theme.getSimpleRectCheckDrawable());
            topBar.setBackgroundDrawable(theme.getPanelBackground());
            findViewById(R.id.info_root).setBackgroundColor(theme.getLightTextColor());

            backButton.setImageDrawable(theme.getBackIcon());
            tipText.setTextColor(theme.getBlackColor());
            allText.setTextColor(theme.getBlackColor());
        }
    }

    @Override
    public void refresh() {
        // Clearing first keeps ticks from pointing at songs of the old list; the set's songs are
        // then reloaded and the header recounted.
        selectedMusics.clear();
        adapter.setMusics(MusicManager.getInstance().getMusicList(musicSet));
        updateSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_back:
                onBackPressed();
                break;
            case R.id.main_info_selectall:
                // Select-all toggles its own state and then rebuilds the selection from scratch:
                // all adapter songs when it is now ticked, none otherwise.
                view.setSelected(!view.isSelected());
                selectedMusics.clear();
                if (view.isSelected()) {
                    selectedMusics.addAll(adapter.musics);
                }
                // Every row is rebound so its tick matches the rebuilt selection.
                adapter.notifyDataSetChanged();
                updateSelection();
                break;
            case R.id.main_info_add:
                // Each action refuses an empty selection with the same toast.
                if (selectedMusics.isEmpty()) {
                    ToastUtils.showToast(this, R.string.select_musics_empty);
                    break;
                }
                AddToPlaylistDialog.newInstance(selectedMusics).show(getSupportFragmentManager(),
                        null);
                break;
            case R.id.main_info_delete:
                if (selectedMusics.isEmpty()) {
                    ToastUtils.showToast(this, R.string.select_musics_empty);
                    break;
                }
                // Sets with id -11, -2 or any positive id have the songs removed through
                // MusicManager right away, each case with its own call; every other id goes
                // through DeleteDialog with a copy of the selection.
                if (musicSet.getId() == -11) {
                    MusicManager.getInstance().removeMusics(selectedMusics);
                    MusicPlayService.refresh(this);
                } else if (musicSet.getId() == -2) {
                    MusicManager.getInstance().deleteMusics(selectedMusics);
                    MusicPlayService.refresh(this);
                } else if (musicSet.getId() > 0) {
                    MusicManager.getInstance().removeMusicsFromPlaylist(selectedMusics, musicSet.getId());
                    // For playlist ids 1 and 2, the removed songs also get like state 0, and the
                    // service is given the changed songs.
                    if (musicSet.getId() == 1 || musicSet.getId() == 2) {
                        for (Music music : selectedMusics)
                            music.setLikeState(0);
                        MusicPlayService.updateMusics(this, selectedMusics);
                    }
                    MusicPlayService.refresh(this);
                } else {
                    DeleteDialog.newInstance(new ArrayList<Music>(selectedMusics)).show(
                            getSupportFragmentManager(), null);
                }
                break;
            case R.id.main_info_favourite:
                if (selectedMusics.isEmpty()) {
                    ToastUtils.showToast(this, R.string.select_musics_empty);
                    break;
                }
                addToFavourite(new ArrayList<Music>(selectedMusics));
                break;
            case R.id.main_info_share:
                if (selectedMusics.isEmpty()) {
                    ToastUtils.showToast(this, R.string.select_musics_empty);
                    break;
                }
                ArrayList<Uri> filesToSend = new ArrayList<Uri>();
                for (int i = 0; i < selectedMusics.size(); i++) {
                    filesToSend.add(Uri.fromFile(new File(selectedMusics.get(i).getPath())));
                }
                boolean multiple = filesToSend.size() > 1;
                Intent intent = new Intent(
                        multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                if (multiple) {
                    intent.setType("*/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
                } else {
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, filesToSend.get(0));
                }
                // Wraps the intent in a chooser titled with the share string, so the user picks
                // the target app.
                startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // A missing extra falls back to MusicSet(-1), which takes the dialog path on delete and
        // the default delete label.
        musicSet = getIntent().getParcelableExtra("set");
        if (musicSet == null) {
            musicSet = new MusicSet(-1);
        }
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.layout_list_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        adapter = new MusicAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        topBar = findViewById(R.id.header);
        backButton = (ImageView) topBar.findViewById(R.id.main_info_back);
        backButton.setOnClickListener(this);
        tipText = (TextView) topBar.findViewById(R.id.main_info_tip);
        selectAllButton = (ImageView) topBar.findViewById(R.id.main_info_selectall);
        selectAllButton.setOnClickListener(this);
        allText = (TextView) topBar.findViewById(R.id.main_info_all);

        // The delete button's label follows the same id cases that onClick uses, so its text
        // matches the path taken when it is pressed.
        TextView view = (TextView) findViewById(R.id.main_info_delete);
        view.setCompoundDrawables(null, loadIcon(R.drawable.edit_delete), null, null);
        view.setOnClickListener(this);
        // change text delete
        if (musicSet.getId() == -11
                || musicSet.getId() == -2 || musicSet.getId() > 0)
            view.setText(R.string.remove_from_list);
        else
            view.setText(R.string.equize_edit_delete);

        view = (TextView) findViewById(R.id.main_info_favourite);
        view.setCompoundDrawables(null, loadIcon(R.drawable.edit_favorite_selector), null, null);
        view.setOnClickListener(this);
        // In the set with id 1, the favourite button is disabled.
        if (musicSet.getId() == 1) {
            view.setEnabled(false);
        } else {
            view.setOnClickListener(this);
        }
        view = (TextView) findViewById(R.id.main_info_add);
        view.setCompoundDrawables(null, loadIcon(R.drawable.edit_add), null, null);
        view.setOnClickListener(this);
        view = (TextView) findViewById(R.id.main_info_share);
        view.setCompoundDrawables(null, loadIcon(R.drawable.edit_share), null, null);
        view.setOnClickListener(this);
        setActionBarHeight(topBar);
        // refresh fills the list and the header count; applyTheme then styles the views found
        // above.
        refresh();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    /**
     * Row holder; its music field is set at bind time, so a click acts on the song the row
     * currently shows.
     */
    private class MusicHolder extends RecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        Music music;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        View splitView;

        public MusicHolder(View itemView) {
            super(itemView);
            albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            splitView = itemView.findViewById(R.id.music_item_splite);

            // The divider is styled only when the row layout contains it.
            if (splitView != null)
                splitView.setBackgroundColor(theme.getDividerColor());
            itemView.setOnClickListener(this);
            ViewUtils.setBackground(itemView, theme.getRippleDrawable());

            titleView.setTextColor(theme.getTitleTextColor());
            artistView.setTextColor(theme.getDisabledColor());
            menuView.setImageDrawable(theme.getRectCheckDrawable());
        }

        @Override
        public void onClick(View view) {
            // Toggles the row's tick and mirrors it in selectedMusics, then updates the header; no
            // other row is rebound.
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedMusics.add(music);
            } else {
                selectedMusics.remove(music);
            }
            updateSelection();
        }
    }

    private class MusicAdapter extends RecyclerAdapter {
        private LayoutInflater inflater;
        private java.util.List<Music> musics;

        public MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.BaseViewHolder viewHolder, int position) {
            ActivityEdit.MusicHolder holder = (ActivityEdit.MusicHolder) viewHolder;
            Music music = musics.get(position);
            ImageLoaderHelper.showMusicCover(holder.albumView, music,
                    CoverOptions.getCoverResource(-1, false));
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());
            // Stores the song so the holder's click handler knows which one to add or remove.
            holder.music = music;
            // Holders are recycled, so the tick is recomputed from selectedMusics on every bind
            // rather than kept in the holder.
            holder.menuView.setSelected(selectedMusics.contains(music));
        }

        public void setMusics(java.util.List<Music> musics) {
            this.musics = musics;
            notifyDataSetChanged();
        }

        public ActivityEdit.MusicHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_music, null);
            return new ActivityEdit.MusicHolder(view);
        }

        @Override
        public RecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setMusics has supplied a list.
            return musics != null ? musics.size() : 0;
        }

    }

}
