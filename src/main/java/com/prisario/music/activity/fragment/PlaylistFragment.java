/*
 * Shows the playlist screen as a RecyclerView whose rows open a set, open a menu for that set, or
 * can be dragged to reorder. onCreateView first fills the list from the MusicSetController, then
 * refreshList asks for a reload. The MusicSetItem built by loadData is handed to the controller in
 * onDataLoaded, and its playlists replace the adapter's list. A drag swaps two rows, renumbers the
 * sort value of every set and hands the new order to WidgetTaskExecutor to save. The fragment,
 * adapter and holders share the theme field, which applyTheme re-reads and which only works after
 * onCreateView has run.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.AddPlaylistDialog;
import com.prisario.music.popup.MoreMenuPopup;
import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.view.MusicSetController;
import com.prisario.music.view.MusicSetController.MusicSetItem;
import com.prisario.music.view.RecyclerAdapter;
import com.prisario.music.view.RecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.recycle.DragCallback;
import com.prisario.music.view.recycle.DragCallback.DragListener;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.MusicItemAnimator;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.SelectableHolder;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements OnClickListener
{

	public static PlaylistFragment newInstance()
	{
		return new PlaylistFragment();
	}

	private PlaylistAdapter adapter;
	/**
	 * Captured when the fragment is constructed; applyTheme re-reads it so later binds use the
	 * current theme.
	 */
	private Theme theme = MyApplication.app.theme;
	private ImageView addButton;
	/**
	 * Set in onCreateView before the adapter binds any row; each row's second line appends it to
	 * the set's song count.
	 */
	private String allMusicLabel;
	private MusicSetController setController;

	@Override
	public void onMusicChanged(Music music)
	{
		super.onMusicChanged(music);
		// The controller refreshes first, then every row is rebound so counts and covers reflect
		// the change.
		setController.refresh();
		adapter.notifyChanged();
	}

	/**
	 * Runs with the result of loadData. It does nothing until onCreateView has built the
	 * adapter, so data that arrives before the view exists is dropped.
	 */
	@Override
	protected void onDataLoaded(Object data)
	{
		MusicSetItem item = (MusicSetItem) data;
		if (adapter != null)
		{
			setController.bindItem(item);
			adapter.setMusicSets(item.playlists);
		}
	}

	@Override
	protected Object loadData()
	{
		return loadSetData();
	}

	@Override
	public void applyTheme()
	{
		// Re-read because the field was captured at construction. The adapter, controller and add
		// button are used here, so this can only run after onCreateView has created them.
		theme = MyApplication.app.theme;
		adapter.notifyChanged();
		setController.applyTheme();
		addButton.setImageDrawable(theme.getAddPlaylistButton());
	}

	@Override
	public void refreshList()
	{
		reloadData();
	}

	/**
	 * Each call asks MusicManager afresh for the four fixed sets and the list of playlists, so the
	 * item reflects what is stored at that moment.
	 */
	protected MusicSetItem loadSetData()
	{
		MusicSetItem item = new MusicSetItem();
		item.favoriteSet = MusicManager.getInstance().getMusicSet(1);
		item.recentSet = MusicManager.getInstance().getMusicSet(-3);
		item.lastPlayedSet = MusicManager.getInstance().getMusicSet(-2);
		item.customSet = MusicManager.getInstance().getMusicSet(-11);
		item.playlists = MusicManager.getInstance().getMusicSets(false);
		return item;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.music_back:
			onBackPressed();
			break;
		case R.id.music_more:
			new MoreMenuPopup(activity).show(v);
			break;
		case R.id.add_playlist:
			AddPlaylistDialog.newInstance(0).show(getFragmentManager(), null);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		allMusicLabel = " " + activity.getString(R.string.des_all_music);
		View playlistView = inflater.inflate(R.layout.fragment_playlist, null);
		setController = new MusicSetController(activity);

		MusicRecyclerView recyclerView = (MusicRecyclerView) playlistView
				.findViewById(R.id.recyclerview);

		adapter = new PlaylistAdapter(inflater);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setSmoothScrollbarEnabled(false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new MusicItemAnimator());

		// The controller's sets fill the list at once; refreshList below later replaces them with
		// the playlists from loadData when onDataLoaded runs.
		adapter.setMusicSets(setController.getMusicSets());
		recyclerView.setAdapter(adapter);

		addButton = (ImageView) playlistView.findViewById(R.id.add_playlist);
		addButton.setOnClickListener(this);

		// only the playlists after the built-in rows can be dragged
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
				new DragCallback(new DragListener() {

					@Override
					public boolean canDrag(int position)
					{
						// Rows before the controller's fixed count stay put: with a fixed count of
						// 4, rows 0 to 3 refuse a drag and rows from 4 onward can move.
						return position >= setController.getFixedCount();
					}
				}));
		itemTouchHelper.attachToRecyclerView(recyclerView);

		// Both calls rely on adapter, setController and addButton having been assigned above.
		refreshList();
		applyTheme();
		return playlistView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	private class PlaylistAdapter extends RecyclerAdapter implements ItemMoveListener
	{
		private List<MusicSet> musicSets;
		private LayoutInflater inflater;

		public PlaylistAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		@Override
		public PlaylistHolder createHolder(ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.fragment_album_list_item, null);
			return new PlaylistHolder(view);
		}

		@Override
		public int getItemCount()
		{
			// Zero until setMusicSets has been given a list.
			return musicSets != null ? musicSets.size() : 0;
		}

		/**
		 * Position 1 reports view type 3 and every other position uses the base type.
		 */
		@Override
		public int getItemViewType(int position)
		{
			if (position == 1)
			{
				return 3;
			}
			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position)
		{
			PlaylistHolder playlistHolder = (PlaylistHolder) holder;
			MusicSet musicSet = musicSets.get(position);
			playlistHolder.musicSet = musicSet;

			ImageLoaderHelper.showSetCover(playlistHolder.albumView, musicSet,
					CoverOptions.getCoverResource(musicSet.getId(), false));
			playlistHolder.titleView.setText(musicSet.getName());
			// allMusicLabel starts with a space, so a set of 12 songs shows 12, then a space, then
			// the label.
			playlistHolder.artistView.setText(musicSet.getMusicCount() + allMusicLabel);
			playlistHolder.menuView.setOnClickListener(playlistHolder);
			// The first row hides its divider and every later row shows it.
			playlistHolder.splitView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

			// Ripple, divider and text colors are applied again on every bind, so a rebind after
			// applyTheme picks up the new theme.
			ViewUtils.setBackground(playlistHolder.itemView, theme.getRippleDrawable());
			if (playlistHolder.splitView != null)
				playlistHolder.splitView.setBackgroundColor(theme.getDividerColor());
			playlistHolder.titleView.setTextColor(theme.getTitleTextColor());
			playlistHolder.artistView.setTextColor(theme.getDisabledColor());
		}

		/**
		 * Keeps the very list passed in, not a copy, so onItemMove reorders the caller's list
		 * itself; every row is then redrawn.
		 */
		public void setMusicSets(List<MusicSet> musicSets)
		{
			this.musicSets = musicSets;
			notifyChanged();
		}

		@Override
		public void onItemMove(int fromPosition, int toPosition)
		{
			// Both positions must be below the item count; otherwise nothing is swapped or saved.
			if (musicSets != null && fromPosition < getItemCount() && toPosition < getItemCount())
			{
				// For a move from 3 to 4 among five sets, the sets at 3 and 4 trade places, and
				// the loop then gives them sort values 1 to 5 in the new order.
				Collections.swap(musicSets, fromPosition, toPosition);
				// The snapshot fixes the order handed to the save, so later swaps in musicSets
				// don't change it. The MusicSet objects themselves are shared, so setSort also
				// updates the sets the rows show.
				final List<MusicSet> copy = new ArrayList<>(musicSets);
				for (int i = 0; i < copy.size(); i++)
				{
					copy.get(i).setSort(i + 1);
				}
				// The save is handed to WidgetTaskExecutor rather than run inside the move
				// callback.
				WidgetTaskExecutor.execute(new Runnable() {

					@Override
					public void run()
					{
						MusicManager.getInstance().updateMusicSets(copy);
					}
				});
			}
		}
	}

	private class PlaylistHolder extends BaseViewHolder implements OnClickListener, SelectableHolder
	{
		ImageView albumView;
		ImageView menuView;
		TextView titleView;
		TextView artistView;
		View splitView;
		/**
		 * Assigned on each bind, so clicks act on the set this row currently shows.
		 */
		MusicSet musicSet;

		public PlaylistHolder(View itemView)
		{
			super(itemView);
			albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
			menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			splitView = itemView.findViewById(R.id.music_item_splite);
			itemView.setOnClickListener(this);
			menuView.setImageResource(R.drawable.icon_item_menu_selector);
		}

		@Override
		public void onClick(View v)
		{
			// The menu icon opens the set's menu dialog. Any other click comes from the row itself
			// and opens the set's own screen through MainActivity.
			if (v == menuView)
			{
				MusicMenuDialog.newInstance(musicSet).show(getFragmentManager(), null);
			} else
			{
				((MainActivity) activity).showFragment(MusicSetFragment2.newInstance(musicSet), true);
			}
		}

		@Override
		public void onItemSelected()
		{
			// A fixed grey marks the pressed row. onItemCleared puts the themed ripple back
			// afterwards.
			itemView.setBackgroundColor(0xcccccccc);
		}

		@Override
		public void onItemCleared()
		{
			ViewUtils.setBackground(itemView, theme.getRippleDrawable());
		}
	}

}
