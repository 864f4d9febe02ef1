/*
 * Shows an overflow menu whose items depend on an integer mode: shuffle play, batch edit, view-as
 * and sort submenus, playlist backup and recovery, deleting empty sets, equalizer, settings and
 * exit. show records the anchor, builds a fresh layout through createView, which reveals or hides
 * items per mode, and places the window. onClick first closes any sort submenu left from an
 * earlier click and then handles the tapped item. The view-as and sort items keep the window open
 * on tablets, so the submenu and menu appear together. Shuffle and edit cast the activity to
 * MainActivity, and recovery casts it to BaseActivity.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.backup.PlaylistBackup;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.GuideHelper;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.widget.library.ToastUtils;

public class MainMorePopup implements View.OnClickListener {


    protected Activity activity;
    /**
     * Compared here only against -1, -4, -5, -6, -12 and -13; any other value leaves most items at
     * the visibility the layout gives them.
     */
    protected int mode;

    protected PopupWindow popupWindow;
    protected View anchorView;

    public MainMorePopup(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
        popupWindow.setOutsideTouchable(true);
        // Fixed at 170 dp converted to pixels; the height follows the inflated content.
        popupWindow.setWidth(DensityUtils.dpToPx(activity, 170.0F));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    }


    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_main_more, null);

        view.findViewById(R.id.more_shuffle_all).setOnClickListener(this);
        view.findViewById(R.id.more_betch_edit).setOnClickListener(this);
        view.findViewById(R.id.more_sort_by).setOnClickListener(this);
        view.findViewById(R.id.more_view_as).setOnClickListener(this);
        view.findViewById(R.id.more_backup).setOnClickListener(this);
        view.findViewById(R.id.more_recovery).setOnClickListener(this);
        view.findViewById(R.id.more_delete_empty).setOnClickListener(this);
        view.findViewById(R.id.more_equalizer).setOnClickListener(this);
        view.findViewById(R.id.more_setting).setOnClickListener(this);
        view.findViewById(R.id.more_exit).setOnClickListener(this);

        TextView shuffle = (TextView) view.findViewById(R.id.more_shuffle_all);
        TextView edit = (TextView) view.findViewById(R.id.more_betch_edit);
        TextView sort_by = (TextView) view.findViewById(R.id.more_sort_by);
        TextView backup = (TextView) view.findViewById(R.id.more_backup);
        TextView recovery = (TextView) view.findViewById(R.id.more_recovery);
        TextView delete_empty = (TextView) view.findViewById(R.id.more_delete_empty);

        TextView view_as = (TextView) view.findViewById(R.id.more_view_as);
        view_as.setCompoundDrawables(null, null, getArrowDrawable(), null);
        // View-as is hidden in modes -12, -1, -6 and -13 and shown with its arrow in every other
        // mode.
        if (mode == -12 || mode == -1 || mode == -6 || mode == -13) {
            view_as.setVisibility(View.GONE);
        }

        // Shuffle and batch edit are made visible only in mode -1; in other modes they keep the
        // visibility set in the layout.
        if (mode == -1) {
            shuffle.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        }

        // Sort is revealed for exactly the three modes, -1, -5 and -4, that onClick turns into a
        // sort submenu.
        if (mode == -1 || mode == -5 || mode == -4) {
            sort_by.setVisibility(View.VISIBLE);
            sort_by.setCompoundDrawables(null, null, getArrowDrawable(), null);
        }

        // Backup, recovery and delete-empty appear only in mode -12.
        if(mode == -12) {
            backup.setVisibility(View.VISIBLE);
            recovery.setVisibility(View.VISIBLE);
            delete_empty.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so they are fixed
     * here at half as wide as tall. At a density of 2, 14 dp is 28 px, giving bounds of 14 by 28.
     */
    protected Drawable getArrowDrawable() {
        Drawable arrowDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_right_2);
        int size = DensityUtils.dpToPx(activity, 14.0F);
        arrowDrawable.setBounds(0, 0, size / 2, size);
        return arrowDrawable;
    }

    /**
     * Positioned like the other menus: 5 dp from the right, at the anchor's top on phones or its
     * bottom on tablets. The anchor is kept for submenus opened from this menu.
     */
    public void show(View view) {
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        View contentView = createView();
        popupWindow.setContentView(contentView);
        anchorView = view;
        if(!ScreenUtils.isTablet(activity)) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dpToPx(activity, 5.0F), points[1]);
        }else {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dpToPx(activity, 5.0F), points[1] + view.getHeight());
        }
    }


    /**
     * The last sort submenu opened from this menu. SortAlbumPopup and SortArtistPopup are assigned
     * to it, so both must be SortMusicPopup subtypes.
     */
    SortMusicPopup sortMenu;
    @Override
    public void onClick(View v) {

        // Runs before any item is handled, so when the menu stays open on a tablet a second tap
        // never stacks a new sort submenu on an old one.
        if (sortMenu != null) sortMenu.dismiss();
        switch (v.getId()) {

            case R.id.more_shuffle_all:
                popupWindow.dismiss();

                // Switches to random play first unless it is already random. A different set then
                // starts playing, while the set already playing just skips to a random next track.
                // A null set only changes the mode.
                if (!MyApplication.instance.getQueue().getPlayMode().isRandom()) {
                    MusicPlayService.sendAction(activity, "opraton_action_change_mode", 3);
                }

                MusicSet set = ((MainActivity) activity).getMusicFragment().getMusicSet();

                if (set != null) {
                    if (!set.equals(MyApplication.instance.getCurrentSet())) {
                        MusicPlayService.play(activity, set, null);
                    } else {
                        MusicPlayService.sendAction(activity, "music_action_next_with_random");
                    }

                }
                break;

            case R.id.more_betch_edit:
                popupWindow.dismiss();
                // Whatever set the music fragment currently holds is passed to ActivityEdit under
                // the "set" key.
                MusicSet editSet = ((MainActivity) activity).getMusicFragment().getMusicSet();
                Intent intent = new Intent(activity, ActivityEdit.class);
                intent.putExtra("set", editSet);
                activity.startActivity(intent);
                break;

            case R.id.more_view_as:
                // On phones the menu closes before the submenu opens; on tablets it stays. The
                // submenu gets both the tapped item and the original anchor to position itself.
                if(!ScreenUtils.isTablet(activity))
                    popupWindow.dismiss();
                new ViewAsPopup(activity, mode).show(v, anchorView);
                break;

            case R.id.more_sort_by:
                if(!ScreenUtils.isTablet(activity))
                    popupWindow.dismiss();
                // Only modes -5, -4 and -1 create a submenu, matching the modes in which
                // createView shows this item.
                switch (mode) {
                    case -5:
                        sortMenu = new SortAlbumPopup(activity);
                        sortMenu.show(v, anchorView);
                        break;

                    case -4:
                        sortMenu = new SortArtistPopup(activity);
                        sortMenu.show(v, anchorView);
                        break;

                    case -1:
                        sortMenu = new SortMusicPopup(activity);
                        sortMenu.show(v, anchorView);
                        break;
                }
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
                // The confirmation appears while this menu is still open, and exit happens only if
                // it is confirmed.
                GuideHelper.confirmExit(activity, new Runnable() {

                    @Override
                    public void run() {
                        MyApplication.instance.exit();
                    }
                });
                break;
            case R.id.more_backup:
                popupWindow.dismiss();
                // Backup runs off the UI thread through WidgetTaskExecutor with the application
                // context. If a backup is already running, none is started and the failure toast
                // is shown.
                WidgetTaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        boolean success = false;
                        if (!PlaylistBackup.isRunning()) {
                            success = PlaylistBackup.backup(activity.getApplicationContext());
                        }
                        ToastUtils.showToast(activity, success ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                });
                break;
            case R.id.more_recovery:
                popupWindow.dismiss();
                // The recovery dialog is a fragment, so it needs the support fragment manager of a
                // BaseActivity.
                BackupRecoveryDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.id.more_delete_empty:
                popupWindow.dismiss();
                WidgetTaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        boolean success = false;
                        // sets with an id of 2 or lower are never deleted
                        for (MusicSet musicSet : MusicManager.getInstance().getMusicSets(false)) {
                            if (musicSet.getId() <= 2) {
                                continue;
                            } else if (musicSet.getMusicCount() == 0) {
                                success = true;
                                MusicManager.getInstance().deleteMusicSet(musicSet);
                            }
                        }
                        // The play service is refreshed only when at least one set was removed;
                        // otherwise just the failure toast is shown.
                        if (success) {
                            ToastUtils.showToast(activity, R.string.equize_edit_delete_success);
                            MusicPlayService.refresh(activity);
                        } else {
                            ToastUtils.showToast(activity, R.string.list_delete_empty_failed);
                        }
                    }
                });

                break;
        }

    }
}
