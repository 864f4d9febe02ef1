/*
 * Shows an overflow menu for list screens with equalizer, settings and exit items, plus a sort
 * item for modes -5 and -4 and a view-as item unless the mode is -6. createView is protected and
 * receives the activity, so subclasses can inflate their own layout while reusing show,
 * getArrowDrawable and the shared fields. onClick dismisses and clears any sort submenu from an
 * earlier click before acting.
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

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.GuideHelper;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class MorePopup implements View.OnClickListener {


    protected Activity activity;
    protected int mode;

    protected PopupWindow popupWindow;
    protected View anchorView;
    /**
     * Protected so subclasses such as MusicMorePopup can track their own sort submenu through the
     * same field.
     */
    protected SortMusicPopup sortMenu;

    public MorePopup(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(DensityUtils.dpToPx(activity, 170.0F));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    }

    protected Drawable getArrowDrawable() {
        Drawable arrowDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_right_2);
        int size = DensityUtils.dpToPx(activity, 14.0F);
        arrowDrawable.setBounds(0, 0, size / 2, size);
        return arrowDrawable;
    }

    /**
     * Click listeners are attached only to the sort and view-as items that stay visible, so a
     * hidden item never reaches onClick.
     */
    protected View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_album_more, null);
        view.findViewById(R.id.more_equalizer).setOnClickListener(this);
        view.findViewById(R.id.more_setting).setOnClickListener(this);
        view.findViewById(R.id.more_exit).setOnClickListener(this);

        // only modes -5 and -4 offer a sort submenu
        TextView sort_by = (TextView) view.findViewById(R.id.more_sort_by);
        if (this.mode == -5 || this.mode == -4) {
            sort_by.setCompoundDrawables(null, null, getArrowDrawable(), null);
            sort_by.setOnClickListener(this);
        } else {
            sort_by.setVisibility(View.GONE);
        }

        TextView view_as = (TextView) view.findViewById(R.id.more_view_as);
        // View-as is hidden only in mode -6; every other mode shows it with an arrow and a click
        // listener.
        if (this.mode == -6) {
            view_as.setVisibility(View.GONE);
        } else {
            view_as.setCompoundDrawables(null, null, getArrowDrawable(), null);
            view_as.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Reads the anchor's screen position, then places the window 5 dp from the right: at the
     * anchor's top on phones, or its bottom on tablets. An anchor at 200 px with height 56 px
     * gives 256 on a tablet.
     */
    public void show(View v) {
        int[] points = new int[2];
        v.getLocationOnScreen(points);
        View view = createView(activity);
        popupWindow.setContentView(view);
        anchorView = v;
        if(!ScreenUtils.isTablet(activity)) {
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dpToPx(activity, 5.0F), points[1]);
        }else {
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dpToPx(activity, 5.0F), points[1] + v.getHeight());
        }
    }


    @Override
    public void onClick(View v) {

        // Clearing the field as well as dismissing it means a later click does not try to close
        // the same submenu again.
        if (sortMenu != null) {
            sortMenu.dismiss();
            sortMenu = null;
        }

        switch (v.getId()) {

            case R.id.more_view_as:
                if (!ScreenUtils.isTablet(activity))
                    popupWindow.dismiss();
                new ViewAsPopup(activity, mode).show(v, anchorView);
                break;

            case R.id.more_sort_by:
                if (!ScreenUtils.isTablet(activity))
                    popupWindow.dismiss();
                // Modes other than -5 and -4 never reach this branch, because createView hides the
                // sort item for them.
                if (this.mode == -5) {
                    sortMenu = new SortAlbumPopup(activity);
                    sortMenu.show(v, anchorView);
                } else if (this.mode == -4) {
                    sortMenu = new SortArtistPopup(activity);
                    sortMenu.show(v, anchorView);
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
                popupWindow.dismiss();
                GuideHelper.confirmExit(activity, new Runnable() {

                    @Override
                    public void run() {
                        MyApplication.instance.exit();
                    }
                });
                break;

        }

    }
}
