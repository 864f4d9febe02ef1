/*
 * Lets the user filter the whole local music list by typed text, then play or manage a match.
 * loadData fetches every song in the local set, and onDataLoaded gives them to the adapter, which
 * keeps the full list and a filtered list. Each text change is trimmed, lowercased and passed to
 * filter, which keeps songs whose lowercased title or artist contains the text and shows or hides
 * the clear button. Tapping a row hides the keyboard and plays the song within the local set. The
 * menu icon opens an option dialog, and the web search button sends the current text to
 * ActivityYoutubeWeb.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.util.EqualityUtil;
import com.prisario.music.util.MusicSetHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.MusicOptionDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.RecyclerAdapter;
import com.prisario.music.view.RecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.widget.library.KeyboardUtils;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements TextWatcher, OnClickListener
{
	private EditText searchEdit;
	private SearchAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Captured at construction and re-read in applyTheme.
	 */
	private Theme theme = MyApplication.app.theme;
	private View headerView;
	/**
	 * Resolved when the fragment is constructed. The same set is the source for loadData, the play
	 * context for a tapped song and the set passed to the option dialog.
	 */
	private MusicSet allMusicSet = MusicSetHelper.getLocalSet(MyApplication.instance);
	private MusicRecyclerView recyclerView;
	private View emptyView;
	private View clearButton;
	private View rootView;

	public static SearchFragment newInstance()
	{
		return new SearchFragment();
	}

	@Override
	public void onMusicChanged(Music music)
	{
		// Only the highlight changes; the list itself is not reloaded.
		adapter.setSelectedMusic(music);

	}

	@Override
	protected void onDataLoaded(Object data)
	{
		// The cast relies on loadData returning the list of songs from MusicManager.
		adapter.setMusics((List<Music>) data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	protected Object loadData()
	{
		return MusicManager.getInstance().getMusicList(allMusicSet);
	}

	@Override
	public void applyTheme()
	{
		theme = MyApplication.app.theme;
		// The header and root take their theme colors here; rows get theirs at bind, which
		// notifyChanged triggers.
		headerView.setBackgroundDrawable(theme.getPanelBackground());
		adapter.notifyChanged();
		rootView.setBackgroundColor(theme.getLightTextColor());
	}

	@Override
	public void refreshList()
	{
		reloadData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_search_back:
			activity.onBackPressed();
			break;
		case R.id.main_search_cancel:
			// Clearing the text fires onTextChanged, which filters back to the full list and hides
			// this button.
			searchEdit.setText("");
			break;
		case R.id.fragment_search_youtube:
			// A null Editable becomes an empty query rather than failing.
			String keyword = searchEdit.getText() == null ? "" : searchEdit.getText().toString();
			ActivityYoutubeWeb.startWithQuery(activity, keyword);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_search, null);

		rootView.findViewById(R.id.fragment_search_youtube).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.main_search_youtube)).setTextColor(theme
				.getTitleTextColor());
		rootView.findViewById(R.id.search_youtube_divider).setBackgroundColor(
				theme.getDividerColor());

		emptyView = rootView.findViewById(R.id.layout_list_empty);

		clearButton = rootView.findViewById(R.id.main_search_cancel);

		clearButton.setOnClickListener(this);
		rootView.findViewById(R.id.main_search_back).setOnClickListener(this);

		recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
		recyclerView.setEmptyView(emptyView);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new SearchAdapter(inflater);
		adapter.setEmptyEnabled(true);
		recyclerView.setAdapter(adapter);

		searchEdit = (EditText) rootView.findViewById(R.id.main_search_edittext);
		searchEdit.addTextChangedListener(this);

		headerView = rootView.findViewById(R.id.abc_search_url_text);
		activity.setActionBarHeight(headerView);
		// refreshList and applyTheme come after the adapter and header are set up, because
		// applyTheme uses both.
		refreshList();
		applyTheme();
		// Focus and keyboard come up as soon as the view is built; onPause hides the keyboard
		// again.
		searchEdit.requestFocus();
		KeyboardUtils.showKeyboard(searchEdit, activity);
		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		KeyboardUtils.hideKeyboard(searchEdit, activity);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
		if (charSequence == null)
		{
			adapter.filter(null);
			return;
		}
		// Lowercasing here is what makes filter case-insensitive, because filter lowercases only
		// the titles and artists. Text made only of spaces trims to empty and shows every song.
		String filterText = charSequence.toString().trim().toLowerCase();
		adapter.filter(filterText);
	}

	private class SearchAdapter extends RecyclerAdapter
	{
		/**
		 * Holds the full result of loadData. filteredMusics is rebuilt from it on every filter
		 * call and is what the list shows.
		 */
		private final List<Music> allMusics = new ArrayList<Music>();
		private final List<Music> filteredMusics = new ArrayList<Music>();
		/**
		 * The last query, kept so setMusics can apply it again to freshly loaded songs.
		 */
		private String query;
		private Music selectedMusic;
		private LayoutInflater inflater;

		public SearchAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		public void setSelectedMusic(Music selectedMusic)
		{
			this.selectedMusic = selectedMusic;
			notifyChanged();
		}

		@Override
		public void onBindViewHolder(BaseViewHolder viewHolder, int position)
		{
			SearchHolder holder = (SearchHolder) viewHolder;
			Music music = filteredMusics.get(position);
			ImageLoaderHelper.showMusicCover(holder.albumView, music,
					CoverOptions.getCoverResource(-1, false));
			holder.titleView.setText(music.getTitle());
			holder.artistView.setText(music.getArtist());
			// The row whose song Music.equals reports equal to the one passed to setSelectedMusic
			// takes the theme color for both lines; other rows use the title and disabled colors.
			if (music.equals(selectedMusic))
			{
				holder.titleView.setTextColor(theme.getThemeColor());
				holder.artistView.setTextColor(theme.getThemeColor());
			} else
			{
				holder.titleView.setTextColor(theme.getTitleTextColor());
				holder.artistView.setTextColor(theme.getDisabledColor());
			}
			// The state bar is hidden on every bind.
			holder.stateView.setVisibility(View.GONE);
			holder.music = music;
			holder.menuView.setOnClickListener(holder);
		}

		public void filter(String query)
		{
			this.query = query;
			filteredMusics.clear();
			// With a null or empty query the clear button hides and all songs are shown.
			if (EqualityUtil.isEmpty(query))
			{
				clearButton.setVisibility(View.GONE);
				filteredMusics.addAll(allMusics);
			} else
			{
				clearButton.setVisibility(View.VISIBLE);
				for (Music music : allMusics)
				{
					// For the query "bea", a title "Beat It" lowercases to "beat it" and matches;
					// a match in either the title or the artist is enough.
					if (music.getTitle().toLowerCase().contains(query)
							|| music.getArtist().toLowerCase().contains(query))
					{
						filteredMusics.add(music);
					}
				}
			}
			notifyChanged();
		}

		@Override
		public long getItemId(int position)
		{
			// Ids follow the row position, not the song, so the same id can point to a different
			// song after the filter changes.
			return position;
		}

		public void setMusics(List<Music> musics)
		{
			allMusics.clear();
			allMusics.addAll(musics);
			// Applying the stored query again keeps the current filter when data is reloaded.
			filter(query);
		}

		@Override
		public SearchHolder createHolder(ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.fragment_music_list_item, null);
			return new SearchHolder(view);
		}

		@Override
		public int getItemCount()
		{
			return filteredMusics != null ? filteredMusics.size() : 0;
		}

	}

	private class SearchHolder extends BaseViewHolder implements OnClickListener
	{
		ImageView albumView;
		ImageView menuView;
		TextView titleView;
		TextView artistView;
		View splitView;
		Music music;
		View stateView;

		public SearchHolder(View itemView)
		{
			super(itemView);
			albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
			menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			splitView = itemView.findViewById(R.id.music_item_splite);
			stateView = itemView.findViewById(R.id.music_item_state);
			menuView.setImageResource(R.drawable.icon_item_menu_selector);
			// Divider, state bar and ripple are themed once, when the holder is created; only the
			// text colors are set again on each bind.
			if (splitView != null)
				splitView.setBackgroundColor(theme.getDividerColor());
			stateView.setBackgroundColor(theme.getThemeColor());
			itemView.setOnClickListener(this);
			ViewUtils.setBackground(itemView, theme.getRippleDrawable());
		}

		@Override
		public void onClick(View v)
		{
			// The menu icon opens the option dialog for this song in the local set. A click on the
			// row hides the keyboard and plays the song with the local set as its context.
			if (v == menuView)
			{
				MusicOptionDialog.newInstance(music, allMusicSet).show(getFragmentManager(), null);
			} else
			{
				KeyboardUtils.hideKeyboard(searchEdit, activity);
				MusicPlayService.play(activity, allMusicSet, music);
			}
		}

	}

}
