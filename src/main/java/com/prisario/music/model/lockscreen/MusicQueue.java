/*
 * Holds the ordered list of Music to play and an index into it. It moves that index for next,
 * previous and automatic advance according to PlayMode. Tracks inserted to play next are counted
 * in insertedCount, and while that count is above zero, next and advance step in order rather than
 * by mode. The list is loaded from a MusicSet through MusicManager, falling back to the local list
 * when a set is empty. Changes to the current track go through notifyCurrentChanged, which
 * persists its id and calls the listener.
 */
package com.prisario.music.model.lockscreen;

import android.content.Context;

import com.prisario.music.util.AppSettings;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.widget.library.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicQueue {

	private ShuffleOrder shuffleOrder = new ShuffleOrder();
	private final List<Music> items = new ArrayList<Music>();
	private QueueListener listener;
	private int currentIndex;
	private MusicSet currentSet = null;
	private boolean notifyEnabled = true;
	private final PlayMode playMode = new PlayMode();
	private AtomicInteger insertedCount = new AtomicInteger(0);

	public interface QueueListener {
		void onMusicChanged(Music music);

		void onQueueChanged();
	}

	/**
	 * A random permutation of item indexes, walked by a wrapping cursor in mode 3. It is rebuilt
	 * only when the item count differs from the count it was built for, so a same-size replacement
	 * keeps the old order. Each rebuild also saves the queue.
	 */
	private class ShuffleOrder {

		private int size, position;
		private final ArrayList<Integer> order = new ArrayList<Integer>();

		public void reshuffle() {
			if (size != items.size()) {
				size = items.size();
				position = 0;
				order.clear();
				for (int i = 0; i < size; i++)
					order.add(i);
				Collections.shuffle(order);
				saveCurrentQueue();
			}
		}

		public int previousIndex() {
			position--;
			if (position == -1)
				position = size - 1;
			// Both directions wrap: with size 4, stepping back from position 0 lands on 3. An
			// empty order yields index 0.
			return order.isEmpty() ? 0 : order.get(position);
		}

		public int nextIndex() {
			position++;
			if (position == size)
				position = 0;
			return order.isEmpty() ? 0 : order.get(position);
		}

	}

	public MusicQueue(Context context) {
		int currentMusicId = AppSettings.getInstance().getCurrentMusicId();
		// With notifications off, loading the list for the saved current id writes no settings and
		// calls no listener. The saved set is then restored without a reload.
		notifyEnabled = false;
		setMusicSet(new MusicSet(-9), new Music(currentMusicId));
		notifyEnabled = true;
		currentSet = AppSettings.getInstance().getCurrentSet();
	}

	private void saveQueueSnapshot() {
		// getItems copies the list, so the background save sees the order as it is now.
		final List<Music> modified = getItems();
		if (!modified.isEmpty()) {
			WidgetTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					MusicManager.getInstance().saveMusicOrder(modified, -12);
				}
			});
		}
	}

	private void onQueueChanged() {
		if (listener != null) {
			listener.onQueueChanged();
		}
	}

	private void saveCurrentQueue() {
		final List<Music> current = getItems();
		WidgetTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				MusicManager.getInstance().saveMusicOrder(current, -9);
			}
		});
	}

	/**
	 * Inserts right after the current track, or after item 0 if the index is out of range. Into an
	 * empty list, the item becomes current at once. The counter makes next and advance reach it in
	 * order even in mode 3. Always returns 1.
	 */
	public int insertNext(Music music) {
		if (items.isEmpty()) {
			items.add(music);
			notifyCurrentChanged();
		} else {
			int index = currentIndex;
			if (index >= items.size() || index < 0) {
				index = 0;
			}
			items.add(index + 1, music);
		}
		shuffleOrder.reshuffle();
		insertedCount.incrementAndGet();
		return 1;
	}

	public int addAll(ArrayList<Music> list) {
		for (Music item : list) {
			// Each item is added as the copy returned by copyWithNegativeQueueId, not as the
			// caller's object.
			items.add(item.copyWithNegativeQueueId());
		}
		shuffleOrder.reshuffle();
		return list.size();
	}

	public void swap(int from, int to) {
		// Equal or out-of-range indexes are ignored. The index follows the current track: if 2 is
		// current and is swapped with 5, then 5 becomes current.
		if (from != to && from > -1 && to > -1 && from < items.size() && to < items.size()) {
			insertedCount.set(0);
			if (from == currentIndex) {
				currentIndex = to;
			} else if (to == currentIndex) {
				currentIndex = from;
			}
			Collections.swap(items, from, to);
		}
	}

	public void setListener(QueueListener listener) {
		this.listener = listener;
	}

	public void updateAlbumArt(AlbumData albumData, String path) {
		// Only type 0 is handled. Every item with the matching id gets the path, and the
		// current-change callback fires if any item matched, current or not. onQueueChanged fires
		// in every case.
		if (albumData.type == 0) {
			boolean result = false;
			for (Music item : items) {
				if (item.getId() == albumData.id) {
					item.setCoverPath(path);
					if (result == false) {
						result = true;
					}
				}
			}
			if (result == true) {
				notifyCurrentChanged();
			}
		}
		onQueueChanged();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * No bounds check happens here; getCurrentMusic falls back to item 0 for an out-of-range
	 * index.
	 */
	public boolean setCurrentIndex(int index) {
		boolean result = false;
		if (currentIndex != index) {
			insertedCount.set(0);
			result = true;
			currentIndex = index;
			notifyCurrentChanged();
		}
		return result;
	}

	public boolean isSameMusic(Music one, Music another) {
		if (one == null) {
			return another == null;
		}
		if (another == null) {
			return false;
		}
		return one.getId() == another.getId() && one.getQueueOrder() == another.getQueueOrder();
	}

	public boolean setMusicSet(MusicSet musicSet, Music current) {
		insertedCount.set(0);
		// Compared by equals against the track held before the reload.
		boolean different = !getCurrentMusic().equals(current);
		if (currentSet == null || !currentSet.equals(musicSet)) {
			currentSet = musicSet;
			// The set is stored in settings and the old list snapshotted only for ids other than
			// -9.
			if (currentSet.getId() != -9) {
				AppSettings.getInstance().setCurrentSet(currentSet);
				saveQueueSnapshot();
			}
		}
		refresh();
		// The requested track is looked up by equals in the reloaded list, and if it is absent the
		// first item becomes current.
		currentIndex = items.indexOf(current);
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (different) {
			notifyCurrentChanged();
		}
		return different;
	}

	public boolean updateMusicInfo(List<Music> musicList) {
		boolean result = false;
		Music current = getCurrentMusic();
		for (Music item : items) {
			// Every pair is compared, so the cost is items times updates. The result is true when
			// the current track was among those updated.
			for (Music music : musicList) {
				if (item.equals(music)) {
					item.copyDisplayInfoFrom(music);
					if (!result && current.equals(item)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public boolean setItems(List<Music> list, int index) {
		boolean result = false;
		insertedCount.set(0);
		// A null list or an index not below its size changes nothing. The old order is snapshotted
		// before the replacement, and no change callback fires.
		if (list != null && index < list.size()) {
			saveQueueSnapshot();
			items.clear();
			items.addAll(list);
			currentIndex = index;
			shuffleOrder.reshuffle();
			saveCurrentQueue();
			result = true;
		}
		return result;
	}

	public boolean removeMusic(List<Music> list, boolean anyOrder) {
		int size = items.size();
		Iterator<Music> iterator = items.iterator();
		// index tracks where the current track ends up, dropping by one for each removal before
		// it. For example, current 3 with items 0 and 1 removed becomes 1. If the current item is
		// removed, the following item takes its place. An out-of-range result becomes 0.
		int index = currentIndex;
		boolean removedCurrent = false;
		int i = 0;
		while (iterator.hasNext()) {
			Music item = iterator.next();
			for (Music music : list) {
				// With anyOrder, items match by id alone; otherwise queue order must match too.
				// Each item is removed at most once.
				if (item.getId() == music.getId() && (anyOrder || item.getQueueOrder() == music.getQueueOrder())) {
					iterator.remove();
					// Items with a positive queue order use up one pending insertion, but the
					// count never goes below zero.
					if (insertedCount.get() > 0 && item.getQueueOrder() > 0) {
						insertedCount.decrementAndGet();
					}
					if (i < currentIndex) {
						index--;
					}
					if (i == currentIndex) {
						removedCurrent = true;
					}
					break;
				}
			}
			i++;
		}
		if (size > items.size()) {
			shuffleOrder.reshuffle();
			onQueueChanged();
		}
		currentIndex = index < 0 || index > items.size() - 1 ? 0 : index;
		return removedCurrent;
	}

	public Music getCurrentMusic() {
		Music music = null;
		// An empty list yields Music.createDefault() rather than null, and an out-of-range index
		// yields item 0.
		if (items.isEmpty()) {
			Logger.logError("MusicQueue", "列表为空");
			music = Music.createDefault();
		} else {
			music = items.get(currentIndex >= 0 && currentIndex < items.size() ? currentIndex : 0);
		}
		return music;
	}

	public void updateMusic(Music music) {
		for (Music one : items) {
			if (one.getId() == music.getId()) {
				one.setThumbnailPath(music.getThumbnailPath());
			}
		}
	}

	public boolean retainMusic(ArrayList<Music> list) {
		boolean result = false;
		Music current = getCurrentMusic();
		// retainAll keeps items equal to some list entry. The index then moves to the old current
		// track, or to 0 if it was dropped. The result is true if the current track changed.
		if (items.retainAll(list)) {
			insertedCount.set(0);
			shuffleOrder.reshuffle();
			int index = items.indexOf(current);
			if (currentIndex != index) {
				currentIndex = index < 0 ? 0 : index;
				notifyCurrentChanged();
			}
			if (!current.equals(getCurrentMusic())) {
				result = true;
			}
		}
		return result;
	}

	public MusicSet getMusicSet() {
		return currentSet;
	}

	public ArrayList<Music> getItems() {
		return new ArrayList<Music>(items);
	}

	public void clear() {
		insertedCount.set(0);
		items.clear();
		shuffleOrder.reshuffle();
		currentIndex = 0;
		currentSet = null;
		notifyCurrentChanged();
		onQueueChanged();
	}

	/**
	 * Reloads from currentSet and keeps the current track if it is still present. An empty reload
	 * switches the set in place to id -1 named Local and reloads once, and that second call
	 * matches this set, so it ends there. Returns true if the current track changed, or, when the
	 * list ends empty, whether it was already empty before.
	 */
	public boolean refresh() {
		boolean result = false;
		boolean empty = items.isEmpty();
		Music current = getCurrentMusic();
		items.clear();
		if (currentSet != null) {
			items.addAll(MusicManager.getInstance().getMusicList(currentSet));
		}
		shuffleOrder.reshuffle();
		// an empty set falls back to the local music list
		if (isEmpty() && currentSet != null && (currentSet.getId() != -1 || !"Local".equals(currentSet.getName()))) {
			if (currentSet == null) {
				currentSet = new MusicSet();
			}
			currentSet.setId(-1);
			currentSet.setName("Local");
			result = refresh();
		} else {
			if (items.isEmpty()) {
				result = empty;
			} else {
				int index = items.indexOf(current);
				if (index < 0) {
					index = 0;
				}
				if (!current.equals(items.get(index))) {
					currentIndex = index;
					result = true;
				} else if (currentIndex != index) {
					currentIndex = index;
				}
				onQueueChanged();
			}
		}
		return result;
	}

	public void previous() {
		insertedCount.set(0);
		if (playMode.getMode() == 3) {
			currentIndex = shuffleOrder.previousIndex();
		} else {
			// Outside mode 3, stepping back from 0 wraps to the last item.
			currentIndex = --currentIndex < 0 ? items.size() - 1 : currentIndex;
		}
		notifyCurrentChanged();
	}

	public void reset() {
		insertedCount.set(0);
		items.clear();
		refresh();
		// Forcing mode 3 and stepping once makes the new current track a pick from a fresh shuffle
		// order.
		playMode.setMode(3);
		next();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int size() {
		return items.size();
	}

	public void next() {
		int mode = -1;
		// music inserted to play next is played in order first
		if (insertedCount.get() > 0) {
			mode = 1;
			insertedCount.decrementAndGet();
		} else {
			mode = playMode.getMode();
		}
		// Unlike advance, every mode other than 3 wraps here, mode 0 included, so a manual next
		// always moves.
		if (mode == 3) {
			currentIndex = shuffleOrder.nextIndex();
		} else {
			currentIndex = ++currentIndex > items.size() - 1 ? 0 : currentIndex;
		}
		notifyCurrentChanged();
	}

	public PlayMode getPlayMode() {
		return playMode;
	}

	/**
	 * Called when a track ends. Mode 0 keeps the index, 1 stops at the last item and returns false
	 * with the index restored, 2 wraps to 0, and 3 follows the shuffle order. Any other mode
	 * throws.
	 */
	public boolean advance() {
		int mode = -1;
		if (insertedCount.get() > 0) {
			insertedCount.decrementAndGet();
			mode = 1;
		} else {
			mode = playMode.getMode();
		}
		switch (mode) {
		case 0:
			break;

		case 1:
			if (++currentIndex > items.size() - 1) {
				currentIndex--;
				return false;
			}
			break;

		case 2:
			currentIndex = ++currentIndex > items.size() - 1 ? 0 : currentIndex;
			break;

		case 3:
			currentIndex = shuffleOrder.nextIndex();
			break;

		default:
			throw new IllegalArgumentException("No such mode");
		}
		notifyCurrentChanged();
		return true;
	}

	public void notifyCurrentChanged() {
		if (notifyEnabled) {
			Music current = getCurrentMusic();
			// Only positive ids are saved as the current music id, but the listener still receives
			// the default track.
			if (current.getId() > 0)
				AppSettings.getInstance().setCurrentMusicId(current.getId());
			if (listener != null) {
				listener.onMusicChanged(current);
			}
		}
	}

}
