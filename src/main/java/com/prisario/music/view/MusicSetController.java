package com.prisario.music.view;

import android.app.Activity;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of the playlist page: the built-in sets (favourites, recently played, recently
 * added, most played) first, then the user's playlists. Their song counts are kept current.
 */
public class MusicSetController {
	private final List<MusicSet> fixedSets = new ArrayList<>();
	private List<MusicSet> musicSets = new ArrayList<>();

	public MusicSetController(Activity activity) {
	}

	public List<MusicSet> getMusicSets() {
		return musicSets;
	}

	/**
	 * Puts the item's built-in sets in front of its playlists; that list is then the page's rows.
	 */
	public void bindItem(MusicSetItem item) {
		fixedSets.clear();
		// Fixed order: favourites, recently played, recently added, custom. Null sets are skipped,
		// so getFixedCount can be below 4.
		for (MusicSet set : new MusicSet[] { item.favoriteSet, item.lastPlayedSet, item.recentSet, item.customSet }) {
			if (set != null) {
				fixedSets.add(set);
			}
		}
		if (item.playlists == null) {
			item.playlists = new ArrayList<>();
		}
		// The item's own list is changed and then shared as the page's rows, with the built-in
		// sets at index 0.
		item.playlists.addAll(0, fixedSets);
		musicSets = item.playlists;
	}

	public int getFixedCount() {
		// Rows below this index are built-in sets; the rest are the user's playlists.
		return fixedSets.size();
	}

	/**
	 * Recounts the built-in sets, whose contents change as songs are played.
	 */
	public void refresh() {
		for (MusicSet set : fixedSets) {
			// Only the built-in sets are recounted; the playlist counts are left as loaded.
			set.setMusicCount(MusicManager.getInstance().getMusicCount(set.getId()));
		}
	}

	public void applyTheme() {
	}

	public static class MusicSetItem {
		public MusicSet favoriteSet;
		public MusicSet recentSet;
		public MusicSet lastPlayedSet;
		public MusicSet customSet;
		public ArrayList<MusicSet> playlists;
	}
}
