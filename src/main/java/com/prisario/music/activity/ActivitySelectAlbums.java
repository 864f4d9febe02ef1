package com.prisario.music.activity;

import android.os.Bundle;
import android.ssupport.v7.appcompat.R;
import android.support.v4.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.AlbumListFragment;

/**
 * Hosts AlbumListFragment and swaps other fragments into the same container.
 */
public class ActivitySelectAlbums extends BaseActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.google.android.gms.R.string.common_google_play_services_updating_text);
        // Adds the list only on a fresh start. After recreation, the fragment manager restores the
        // fragments already there.
        if (bundle == null)
            getSupportFragmentManager().beginTransaction().b(com.samsungmusic.musicequalizer.downloadmusicplayer.R.id.select_albums_container, new AlbumListFragment(), AlbumListFragment.class.getSimpleName()).b();
    }

    public void showFragment(BaseFragment baseFragment, boolean added) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.layout.abc_alert_dialog_material, com.google.android.gms.R.color.common_google_signin_btn_text_dark_focused, com.google.android.gms.R.color.common_google_signin_btn_text_dark_disabled, com.samsungmusic.musicequalizer.downloadmusicplayer.R.anim.right_out);
        transaction.b(com.samsungmusic.musicequalizer.downloadmusicplayer.R.id.select_albums_container, baseFragment, baseFragment.getClass().getSimpleName());
        // Only when added is true can Back return to the replaced fragment.
        if (added) {
            transaction.addToBackStack(null);
        }

        transaction.c();
    }
}
