/*
 * Shows a three-column grid of actions for one music set and runs the action the user taps.
 * newInstance stores the set as a parcelable, and onCreateView reads it back, builds the item list
 * from the set's id and titles the dialog. Each grid cell takes its title string resource as its
 * view id, so onItemClick can switch on that id. Depending on the case, it opens another dialog,
 * shares the set's files or hands the set to the play service. The menu always starts with play
 * and enqueue; buildMenuItems adds the other actions only for the ids it checks.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 歌曲信息列表操作选项弹窗
 */
public class MusicMenuDialog extends BaseDialogFragment implements OnItemClickListener {
	// 歌曲信息列表
	private MusicSet musicSet;

	public static MusicMenuDialog newInstance(MusicSet musicSet) {
		MusicMenuDialog dialog = new MusicMenuDialog();
		if (musicSet != null) {
			Bundle bundle = new Bundle();
			// The set travels under the key "set", which onCreateView reads back with
			// getParcelable.
			bundle.putParcelable("set", musicSet);
			dialog.setArguments(bundle);
		}
		return dialog;
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载集合数据
		if (getArguments() != null) {
			musicSet = getArguments().getParcelable("set");
		}

		View view = inflater.inflate(R.layout.dialog_set_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.music_menu_grid);
		MenuAdapter menuAdapter = new MenuAdapter(inflater, buildMenuItems());
		gridView.setNumColumns(3);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);

		TextView textView = (TextView) view.findViewById(R.id.music_menu_title);
		// 定义菜单操作的标题内容
		textView.setText(musicSet.getId() == -6 ? new File(musicSet.getName()).getName()
				: musicSet.getName());
		// 设置弹窗高度
		setDialogHeight(LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu closes before any action runs, and each follow-up dialog is shown through the
		// same fragment manager.
		dismiss();
		// 菜单项视图的id即为其标题资源id
		switch (view.getId()) {
		case R.string.list_rename:
			// 弹出列表重命名窗口
			AddPlaylistDialog.newInstance(musicSet, 1).show(getFragmentManager(), null);
			break;
		case R.string.dlg_manage_artwork:
			// 弹出专辑封面管理窗口
			AlbumData albumData = new AlbumData(1, musicSet.getId(), musicSet.getName(),
					musicSet.getImagePath());
			if (musicSet.getId() == -5) {
				albumData.album = musicSet.getName();
				albumData.artist = "";
			} else if (musicSet.getId() == -6) {
				albumData.album = new File(musicSet.getName()).getName();
				albumData.artist = "";
			} else if (musicSet.getId() == -4) {
				albumData.album = "";
				albumData.artist = musicSet.getName();
			} else if (musicSet.getId() == -8) {
				albumData.album = musicSet.getName();
				albumData.artist = "";
			} else if (musicSet.getId() > 2) {
				albumData.album = musicSet.getName();
				albumData.artist = "";
			} else {
				break;
			}
			ArtworkDialog.newInstance(albumData).show(getFragmentManager(), null);
			break;
		case R.string.list_delete:
			// 显示数据删除界面
			DeleteDialog.newListDeleteInstance(musicSet).show(getFragmentManager(), null);
			break;
		case R.string.abc_font_family_body_2_material:
			// 将歌曲列表的歌曲添加到播放歌单中
			AddToPlaylistDialog.newInstance(musicSet).show(getFragmentManager(), null);
			break;
		case R.string.slidingmenu_share:
			// 分享歌曲列表中的歌曲信息
			ArrayList<Music> musics = MusicManager.getInstance().getMusicList(musicSet);
			if (musics.isEmpty()) {
				ToastUtils.showToast(activity, R.string.list_is_empty);
			} else {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (Music music : musics) {
					File file = new File(music.getPath());
					uris.add(Uri.fromFile(file));
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.setType("audio/*");
				// Starting the chooser can throw when no activity handles the share; the user is
				// then told that nothing was shared.
				try {
					activity.startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(activity, R.string.share_failed);
				}
			}
			break;
		case R.string.operation_play:
			// 播放歌曲
			MusicPlayService.play(activity, musicSet, null);
			break;
		case R.string.operation_enqueue:
			// 将音乐加入播放列表
			MusicPlayService.enqueue(activity, musicSet);
			break;
		// There are two delete entries: list_delete opens the list deletion dialog for ids above
		// 2, while this one opens the set deletion dialog for ids -5, -6, -4 and -8.
		case R.string.equize_edit_delete:
			// 显示删除界面
			DeleteDialog.newSetDeleteInstance(musicSet).show(getFragmentManager(), null);
			break;
		}
	}

	/**
	 * 构建Menu项
	 */
	private ArrayList<MenuItem2> buildMenuItems() {
		// Items are added in a fixed order: play and enqueue, then rename, add, artwork, share and
		// the two deletes as the id allows. Id 5 gives play, enqueue, rename, artwork, share and
		// list delete. Id -3 gives play, enqueue and the add item, and id 1 gives play, enqueue
		// and share.
		ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
		menuItems.add(new MenuItem2(R.string.operation_play, R.drawable.ic_menu_play));
		menuItems.add(new MenuItem2(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
		if (musicSet.getId() > 2) {
			menuItems.add(new MenuItem2(R.string.list_rename, R.drawable.ic_menu_rename));
		}
		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4 || musicSet.getId() == -8
				|| musicSet.getId() == -3 || musicSet.getId() == -2
				|| musicSet.getId() == -11) {
			// The add-to-playlist action is keyed by the abc_font_family_body_2_material string,
			// and onItemClick matches that same id.
			menuItems.add(new MenuItem2(R.string.abc_font_family_body_2_material,
					R.drawable.ic_menu_add));
		}

		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4 || musicSet.getId() == -8
				|| musicSet.getId() > 2) {
			menuItems.add(new MenuItem2(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
		}

		// Unlike the checks above, this one accepts every positive id, so ids 1 and 2 also get a
		// share item.
		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4 || musicSet.getId() == -8
				|| musicSet.getId() > 0) {
			menuItems.add(new MenuItem2(R.string.slidingmenu_share, R.drawable.ic_menu_share));
		}

		if (musicSet.getId() > 2) {
			menuItems.add(new MenuItem2(R.string.list_delete, R.drawable.ic_menu_remove));
		}
		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4 || musicSet.getId() == -8) {
			menuItems.add(new MenuItem2(R.string.equize_edit_delete, R.drawable.ic_menu_remove));
		}
		return menuItems;
	}

	// *****************菜单选项内容类**************
	static class MenuItem2 {
		/**
		 * String resource shown under the icon, also used as the cell's view id so clicks can be
		 * told apart.
		 */
		int titleRes;
		int iconRes;

		public MenuItem2(int titleRes, int iconRes) {
			this.titleRes = titleRes;
			this.iconRes = iconRes;
		}

		/**
		 * Leaves both resource ids at zero.
		 */
		public MenuItem2() {

		}
	}

	/**
	 * *****************菜单选项适配器*************
	 */
	static class MenuAdapter extends BaseAdapter {
		/**
		 * Items in display order; the position passed to getView indexes this list directly.
		 */
		ArrayList<MenuItem2> items;
		LayoutInflater inflater;

		public MenuAdapter(LayoutInflater inflater, ArrayList<MenuItem2> items) {
			this.items = items;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MenuItem2 getMenuItem(int position) {
			return items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getMenuItem(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; onItemClick ignores it and reads the view id
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView, and its id is
			// then set to the item's title resource.
			View view = inflater.inflate(R.layout.dialog_music_menu_item, null);
			ImageView item_image = (ImageView) view.findViewById(R.id.item_image);
			TextView item_text = (TextView) view.findViewById(R.id.item_text);
			MenuItem2 menuItem = getMenuItem(position);
			item_image.setImageResource(menuItem.iconRes);
			item_text.setText(menuItem.titleRes);
			view.setId(menuItem.titleRes);
			return view;
		}
	}
}
