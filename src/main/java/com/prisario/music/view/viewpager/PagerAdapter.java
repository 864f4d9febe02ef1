package com.prisario.music.view.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObserver observer;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View paramView, Object paramObject);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
    }

    @Deprecated
    public void startUpdate(View paramView) {
    }

    @Deprecated
    public Object instantiateItem(View paramView, int paramInt) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void destroyItem(View paramView, int paramInt, Object paramObject) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void finishUpdate(View paramView) {
    }

    @Deprecated
    public void setPrimaryItem(View paramView, int paramInt, Object paramObject) {
    }

    public void startUpdate(ViewGroup paramViewGroup) {
        startUpdate((View) paramViewGroup);
    }

    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        return instantiateItem((View) paramViewGroup, paramInt);
    }

    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        destroyItem((View) paramViewGroup, paramInt, paramObject);
    }

    public void finishUpdate(ViewGroup paramViewGroup) {
        finishUpdate((View) paramViewGroup);
    }

    public void setPrimaryItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        setPrimaryItem((View) paramViewGroup, paramInt, paramObject);
    }

    public int getItemPosition(Object paramObject) {
        return -1;
    }

    void setDataSetObserver(DataSetObserver paramDataSetObserver) {
        synchronized (this) {
            this.observer = paramDataSetObserver;
        }
    }

    public float getPageWidth(int paramInt) {
        return 1.0F;
    }
}
