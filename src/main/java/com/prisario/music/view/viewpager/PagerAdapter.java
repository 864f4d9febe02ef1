/*
 * Abstract page adapter. Subclasses must supply getCount and isViewFromObject, and must override
 * instantiateItem and destroyItem in either the ViewGroup form or the deprecated View form. Each
 * ViewGroup method casts its container to View and forwards to the matching View method, so a
 * subclass that overrides only the View forms still works. Overriding neither form of
 * instantiateItem or destroyItem throws. By default there is no saved state, every item reports
 * position -1, every page has width 1.0, and the data set observer is stored under the adapter's
 * own lock.
 */
package com.prisario.music.view.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObserver observer;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Deprecated
    public void startUpdate(View container) {
    }

    @Deprecated
    public Object instantiateItem(View container, int position) {
        // Reached through the ViewGroup overload when a subclass overrides neither form of this
        // method.
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void finishUpdate(View container) {
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    void setDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }

    public float getPageWidth(int position) {
        return 1.0F;
    }
}
