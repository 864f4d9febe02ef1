/*
 * Links a RecyclerIndexBar to a RecyclerView of music rows. buildIndexFromMusic picks one string
 * per row from the sort setting, and buildLetterIndex records where each initial letter first
 * appears and hands those letters to the bar. Scrolling the list highlights the letter of the
 * first visible row, and dragging on the bar scrolls the list to that letter and flashes a
 * centered toast. Bar visibility and the list's right padding are applied later in a posted
 * runnable, which keeps the bar only while the list can scroll.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.Theme;
import com.widget.library.MainHandler;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class IndexBarController extends RecyclerView.OnScrollListener implements RecyclerIndexBar.OnLetterChangedListener {

	/**
	 * Requested visibility, set at once by setIndexVisible and cleared by the posted runnable when
	 * the list cannot scroll; scroll and letter callbacks do nothing while it is false.
	 */
	private boolean indexVisible = false;
	private Toast toast;
	private RecyclerView recyclerView;
	private RecyclerIndexBar indexBar;
	/**
	 * Right padding captured at construction and put back whenever the bar is hidden.
	 */
	private int rightPadding;

	/**
	 * One entry per distinct letter, added in ascending list position; letterForPosition depends
	 * on that order.
	 */
	private final List<LetterEntry> letterEntries = new ArrayList<LetterEntry>();

	public IndexBarController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
		this.recyclerView = recyclerView;
		rightPadding = recyclerView.getPaddingRight();
		this.indexBar = indexBar;
		indexBar.setTextSize(16);

		Context context = recyclerView.getContext();

		// 设置indexbar的颜色
		indexBar.setColors(context.getResources().getColor(R.color.statusBarPress),
				context.getResources().getColor(R.color.white));

		// One toast with the custom centered layout, reused for every touch-driven letter change.
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_center_toast, null);
		toast.setView(contentView);

		recyclerView.addOnScrollListener(this);
		indexBar.setOnLetterChangedListener(this);
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (indexVisible && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			// setCurrentLetter calls back onLetterChanged with changedByTouch false, which never
			// scrolls, so list and bar do not drive each other in a loop.
			indexBar.setCurrentLetter(letterForPosition(firstPosition));
		}
	}

	/**
	 * Returns the letter of the last entry whose position is at or before the given one; for
	 * entries A@0, C@5, M@9 and position 7 the loop stops at M and returns C. A position before
	 * the first entry gets the first letter.
	 */
	private String letterForPosition(int position) {
		LetterEntry prev = null;
		for (LetterEntry entry : letterEntries) {
			if (position < entry.position) {
				return prev != null ? prev.letter : entry.letter;
			}
			prev = entry;
		}
		// Past the last entry the last letter applies; with no entries the result is null.
		return prev != null ? prev.letter : null;
	}

	/**
	 * Pairs a letter with the list position of its first row; equality and hash use the letter
	 * alone.
	 */
	private class LetterEntry {
		int position;
		String letter;

		LetterEntry(String letter, int position) {
			this.letter = letter;
			this.position = position;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			LetterEntry that = (LetterEntry) o;

			return letter != null ? letter.equals(that.letter) : that.letter == null;
		}

		@Override
		public int hashCode() {
			return letter != null ? letter.hashCode() : 0;
		}
	}

	/**
	 * Upper-cases an ASCII first letter and sends anything else to "#": "beatles" gives "B",
	 * "1999" gives "#", and null or empty also gives "#".
	 */
	private String getIndexLetter(String string) {
		if (!TextUtils.isEmpty(string)) {
			int ch = string.charAt(0);
			if (ch >= 'A' && ch <= 'Z') {
				return String.valueOf((char) ch);
			}
			if (ch >= 'a' && ch <= 'z') {
				return String.valueOf((char) (ch - 'a' + 'A'));
			}
		}
		return "#";
	}

	/**
	 * A letter with no entry maps to position 0, the top of the list.
	 */
	private int positionOfLetter(String letter) {
		for (LetterEntry entry : letterEntries) {
			if (entry.letter.equals(letter)) {
				return entry.position;
			}
		}
		return 0;
	}

	/**
	 * Posted 500 ms after each touch change, with any earlier post removed, so the toast closes
	 * half a second after the last change.
	 */
	private Runnable cancelToastRunnable = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};

	/**
	 * 应用主题色
	 */
	public void applyThemeColors() {
		// Reads the app-wide theme at call time, so it must be called again after the theme
		// changes.
		Theme theme = MyApplication.instance.theme;
		indexBar.setColors(theme.getThemeColor(), theme.getTitleTextColor());
	}

	@Override
	public void onLetterChanged(String letter, boolean changedByTouch) {

		if (!indexVisible) {
			// 隐藏时不更新滚动
			return;
		}
		if (changedByTouch && letter != null) {
			toast.setText(letter);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			MainHandler.getInstance().removeCallbacks(cancelToastRunnable);
			MainHandler.getInstance().postDelayed(cancelToastRunnable, 500);

			// Cast without a check: touch scrolling needs a LinearLayoutManager.
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// Offset 0 puts the letter's first row at the top of the list.
			manager.scrollToPositionWithOffset(positionOfLetter(letter), 0);
		}
	}

	private Runnable updateIndexVisibilityRunnable = new Runnable() {
		@Override
		public void run() {
			// 只有在RecyclerView能够滚动时才显示索引栏
			indexVisible = indexVisible && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1));
			indexBar.setVisibility(indexVisible ? View.VISIBLE : View.GONE);
			if (indexVisible) {
				// 显示的时候,去掉右边距离
				recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), 0,
						recyclerView.getPaddingBottom());
			} else {
				// 隐藏的时候占用空间,即加上右边距离
				recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), rightPadding,
						recyclerView.getPaddingBottom());
			}
		}
	};

	/**
	 * Only sets with id -1, -5, -4, -8 or -6 get an index. Rows with music id -5 get the
	 * "LETTER_GIFT" placeholder, so string positions still match list positions; an unknown sort
	 * key hides the bar.
	 */
	public void buildIndexFromMusic(MusicSet set, List<Music> musics) {
		boolean needIndex = set.getId() == -1 ||
				set.getId() == -5 ||
				set.getId() == -4 ||
				set.getId() == -8 ||
				set.getId() == -6;

		if (!needIndex) {
			setIndexVisible(false);
		} else {
			final String sortKey = AppSettings.getInstance().getMusicSortKey();
			List<String> indexStrings = new ArrayList<String>(musics.size());
			if ("title".equals(sortKey)) {
				for (Music music : musics) {
					if (music.getId() != -5) {
						indexStrings.add(music.getTitle());
					} else {
						indexStrings.add("LETTER_GIFT");
					}
				}
			} else if ("album".equals(sortKey)) {
				for (Music music : musics) {
					if (music.getId() != -5) {
						indexStrings.add(music.getAlbum());
					} else {
						indexStrings.add("LETTER_GIFT");
					}
				}
			} else if ("artist".equals(sortKey)) {
				for (Music music : musics) {

					if (music.getId() != -5) {
						indexStrings.add(music.getArtist());
					} else {
						indexStrings.add("LETTER_GIFT");
					}
				}
			} else {
				setIndexVisible(false);
				return;
			}
			// Made visible before building so the onScrolled call at the end of buildLetterIndex
			// passes its indexVisible check.
			setIndexVisible(true);
			buildLetterIndex(indexStrings);
		}
	}

	public void buildLetterIndex(List<String> indexStrings) {
		final List<String> indexes = new ArrayList<String>();
		letterEntries.clear();
		for (int i = 0, count = indexStrings.size(); i < count; i++) {
			// Compares references; string literals are interned, so the placeholders added in
			// buildIndexFromMusic match here and their rows get no letter.
			if (indexStrings.get(i) != "LETTER_GIFT") {
				String prefix = getIndexLetter(indexStrings.get(i));
				if (!indexes.contains(prefix)) {
					letterEntries.add(new LetterEntry(prefix, i));
					indexes.add(prefix);
				}
			}
		}
		indexBar.setIndexStrings(indexes);
		// Sets the bar's current letter from the row now at the top of the list.
		onScrolled(recyclerView, 0, 0);
	}

	/**
	 * The flag changes at once, but the view change waits for the posted runnable; removing a
	 * pending post first leaves a single update queued.
	 */
	public void setIndexVisible(boolean visible) {
		indexVisible = visible;
		indexBar.removeCallbacks(updateIndexVisibilityRunnable);
		indexBar.post(updateIndexVisibilityRunnable);
	}

}
