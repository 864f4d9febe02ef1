/*
 * Hosts album-selection fragments in select_albums_container, starting with an AlbumListFragment.
 * showFragment swaps in another fragment with custom animations, tagged with its simple class
 * name, and optionally puts the swap on the back stack.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import android.support.v4.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.AlbumListFragment;

public class ActivitySelectAlbums extends BaseActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_google_play_services_updating_text);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would put a second one in the container.
        if (bundle == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.select_albums_container, new AlbumListFragment(), AlbumListFragment.class.getSimpleName()).commit();
    }

    public void showFragment(BaseFragment baseFragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are, in order, for enter, exit, pop-enter and pop-exit, the last two
        // used when Back undoes the swap.
        transaction.setCustomAnimations(R.anim.abc_alert_dialog_material, R.anim.common_google_signin_btn_text_dark_focused, R.anim.common_google_signin_btn_text_dark_disabled, R.anim.right_out);
        transaction.replace(R.id.select_albums_container, baseFragment, baseFragment.getClass().getSimpleName());
        // Only when addToBackStack is true can Back return to the replaced fragment.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }
}
