package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the playlist list: rows move without animation.
 */
public class MusicItemAnimator extends RecyclerView.ItemAnimator {
}
