/*
 * Pages a fixed list of fragments in a ViewPager, keeping them in the FragmentManager under
 * position-based tags. instantiateItem and destroyItem collect attach, add and detach steps into
 * one lazily begun transaction, which finishUpdate commits and executes right away. Pages that
 * leave are detached, not removed, so reused fragments keep their state, and on recreation the
 * manager's tagged fragment replaces the list entry. setPrimaryItem keeps the menu and visible
 * hint on only for the current page.
 */
package com.prisario.music.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseFragment;

import java.util.List;

public class MusicFragmentStatePagerAdapter extends PagerAdapter {
    private List<String> titles;
    private FragmentTransaction currentTransaction = null;
    private List<BaseFragment> fragments;
    private Fragment currentPrimaryItem = null;
    private final FragmentManager fragmentManager;

    public MusicFragmentStatePagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments, List<String> titles) {
        this.titles = titles;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Opened on first use in an update pass and shared with destroyItem until finishUpdate
        // commits it.
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        // Example: container id 5 and position 2 give "android:switcher:5:2". A fragment the
        // manager already holds under this tag is reattached instead of adding the list's
        // instance.
        String tag = makeFragmentTag(viewGroup.getId(), itemId);
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            this.fragments.set(position, (BaseFragment) fragment);
            this.currentTransaction.attach(fragment);
        } else {
            Fragment item = getItem(position);
            this.currentTransaction.add(viewGroup.getId(), item, tag);
            fragment = item;
        }
        // New and reattached pages start with menu and visible hint off unless they are already
        // the primary item.
        if (fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        this.currentTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        if (this.currentTransaction != null) {
            this.currentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
            // Executing at once makes added fragments create their views before the pager matches
            // them in isViewFromObject.
            this.fragmentManager.executePendingTransactions();
        }
    }

    public BaseFragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved; after recreation, instantiateItem finds the fragments again by
        // tag.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        // Tags are built from the container id, so a container without one is rejected.
        if (viewGroup.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, the fragment's simple class name is used as the page title.
        return this.titles == null ? getItem(position).getClass().getSimpleName() : this.titles.get(position);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }
}
