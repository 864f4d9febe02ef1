/*
 * Adapts MorePopup to a single MusicSet. It passes mode 0 and overrides createView and onClick, so
 * the parent's mode checks play no part. Which items appear depends on the set's id: add songs for
 * positive ids, sort unless the id is -2 or -11, and enqueue for 1, -3, -2 and -11. Add-to appears
 * for those ids except 1 when the set has songs. Showing and positioning come from MorePopup, and
 * the fragment manager is kept for the add-to-playlist dialog.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicSetAddFragment;
import com.prisario.music.util.GuideHelper;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.ScreenUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class MusicMorePopup extends MorePopup implements View.OnClickListener {


    private MusicSet musicSet;
    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * The set must be non-null, since createView reads its id without checking.
     */
    public MusicMorePopup(Activity activity, android.support.v4.app.FragmentManager fragmentManager, MusicSet set) {
        super(activity, 0);
        this.musicSet = set;
        this.fragmentManager = fragmentManager;
    }


    @Override
    protected View createView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_music_more, null);
        view.findViewById(R.id.more_shuffle_all).setOnClickListener(this);
        view.findViewById(R.id.more_equalizer).setOnClickListener(this);
        view.findViewById(R.id.more_setting).setOnClickListener(this);
        view.findViewById(R.id.more_exit).setOnClickListener(this);
        view.findViewById(R.id.more_betch_edit).setOnClickListener(this);

        TextView add_songs = (TextView) view.findViewById(R.id.more_add_songs);
        // Only sets with a positive id offer adding songs; other ids hide the item.
        if (musicSet.getId() > 0) {
            add_songs.setOnClickListener(this);
        } else {
            add_songs.setVisibility(View.GONE);
        }

        TextView sort_by = (TextView) view.findViewById(R.id.more_sort_by);
        // Ids -2 and -11 get no sort item; every other set shows it with an arrow.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            sort_by.setVisibility(View.GONE);
        } else {
            sort_by.setCompoundDrawables(null, null, getArrowDrawable(), null);
            sort_by.setOnClickListener(this);
        }

        TextView enqueue = (TextView) view.findViewById(R.id.more_enqueue);
        TextView add_to = (TextView) view.findViewById(R.id.more_add_to);
        // For example, id -3 with 4 songs shows both enqueue and add-to, while id 1 shows enqueue
        // only, whatever its song count.
        if (musicSet.getId() == 1 || musicSet.getId() == -3 ||
                musicSet.getId() == -2 || musicSet.getId() == -11) {
            enqueue.setVisibility(View.VISIBLE);
            enqueue.setOnClickListener(this);
            if (musicSet.getId() != 1 && musicSet.getMusicCount() > 0) {
                add_to.setVisibility(View.VISIBLE);
                add_to.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {

        // Same cleanup as the parent: any earlier sort submenu is dismissed and forgotten before
        // the new click is handled.
        if (sortMenu != null) {
            sortMenu.dismiss();
            sortMenu = null;
        }

        switch (v.getId()) {

            case R.id.more_sort_by:
                if (!ScreenUtils.isTablet(activity))
                    popupWindow.dismiss();
                sortMenu = new SortMusicPopup(activity);
                // The set is handed to the sort submenu before it is shown, so the sort applies to
                // this set.
                sortMenu.setMusicSet(musicSet);
                sortMenu.show(v, anchorView);
                break;

            case R.id.more_equalizer:
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, ActivityEqualizer.class));
                break;

            case R.id.more_setting:
                popupWindow.dismiss();
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;

            case R.id.more_exit:
                popupWindow.dismiss();
                GuideHelper.confirmExit(activity, new Runnable() {

                    @Override
                    public void run() {
                        MyApplication.instance.exit();
                    }
                });
                break;

            case R.id.more_shuffle_all:
                // The same shuffle flow as the main menu, but with the set given to this popup:
                // random mode is forced first, then the set plays or skips to a random next track
                // if it is already current.
                popupWindow.dismiss();

                if (!MyApplication.instance.getQueue().getPlayMode().isRandom()) {
                    MusicPlayService.sendAction(activity, "opraton_action_change_mode", 3);
                }

                if (musicSet != null) {
                    if (!musicSet.equals(MyApplication.instance.getCurrentSet())) {
                        MusicPlayService.play(activity, musicSet, null);
                    } else {
                        MusicPlayService.sendAction(activity, "music_action_next_with_random");
                    }

                }
                break;

            case R.id.more_betch_edit:
                popupWindow.dismiss();
                Intent intent = new Intent(activity, ActivityEdit.class);
                intent.putExtra("set", musicSet);
                activity.startActivity(intent);
                break;
            case R.id.more_enqueue:
                popupWindow.dismiss();
                // Adds the whole set to the play queue through MusicPlayService.
                MusicPlayService.enqueue(activity, musicSet);
                break;
            case R.id.more_add_to:
                popupWindow.dismiss();
                AddToPlaylistDialog.newInstance(musicSet).show(fragmentManager, null);
                break;
            case R.id.more_add_songs:
                popupWindow.dismiss();
                ((MainActivity) activity).showFragment(MusicSetAddFragment.newInstance(musicSet), true);
                break;


        }

    }
}
