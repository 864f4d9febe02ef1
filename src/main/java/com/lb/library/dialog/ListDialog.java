/*
 * Shows a dialog with an optional bold title, a list of rows and an optional row of positive and
 * negative text buttons, all configured by ListParams. showList reuses a live dialog registered
 * under the params key, or builds a new one; building calls createContentView, which adds each
 * section only when its params are set. Without a caller adapter, the list uses ItemAdapter, which
 * renders the string items as single-line rows and colours the selected index. The list height is
 * estimated from the first row and capped at a fraction of the screen height.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.widget.library.StateDrawables;
import com.widget.library.ViewUtils;

import java.util.List;

public class ListDialog extends BaseDialog {
	
	public ListDialog(Context context, ListParams params) {
		super(context, params);
	}
	/**
	 * 显示list弹窗
	 * @param params  配置
	 */
	public static void showList(Activity activity,ListParams params)
	{
		// Nothing is shown for a finishing activity.
		if(!activity.isFinishing())
		{
			// Looking up the params key first means calling this twice with the same ListParams
			// and activity re-shows the existing dialog instead of stacking a second one.
			BaseDialog dialog = dialogs.get(params.getKey(activity));
			
			if(dialog == null)
			{
				dialog = new ListDialog(activity, params);
			}
			dialog.show();
		}
	}
	public static class ListParams extends Params
	{
		public int itemColor ; // item字体颜色
		public int selectedColor;// 选中字体颜色
		public int dividerColor; // divider 颜色
		public int itemTextSize; // item字体大小

		public int selectedIndex = -1;// 选中item
		public List<String> items; // 列表
		public android.widget.BaseAdapter adapter;
		public android.widget.AdapterView.OnItemClickListener itemClickListener;

		public int positiveColor; // 正面按钮文本颜色
		public Drawable positiveBackground; // 正面按钮背景
		public String positiveText; // 正面按钮文本
		/**
		 * @see android.content.DialogInterface.OnClickListener
		 */
		public DialogInterface.OnClickListener positiveListener;

		public int negativeColor; // 反面按钮文本颜色
		public Drawable negativeBackground; // 反面按钮背景
		public String negativeText; // 反面按钮文本
		/**
		 * @see android.content.DialogInterface.OnClickListener
		 */
		public DialogInterface.OnClickListener negativeListener;

		public String title; // 标题
		public int titleColor; // 标题颜色
		public int titleSize;  // 标题字体大小
		
		public float buttonTextSize;//按钮字体大小
		
		/**
		 * 创建一个基本的ListParams
		 * @param items 展示的list
		 */
		public static ListParams create(Context context,List<String> items)
		{
			// Sizes are converted from sp to pixels here because the views apply them with
			// COMPLEX_UNIT_PX. The pressed colour 0x1A1A9EF1 is the button text colour 0xFF1A9EF1
			// with alpha 0x1A.
			ListParams params = new ListParams();
			params.width = ScreenUtils.getPopupWidth(context, 0.9f);
			params.items = items;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.titleSize = DensityUtils.spToPx(context, 20);
			params.itemTextSize = DensityUtils.spToPx(context, 16);
			params.buttonTextSize = DensityUtils.spToPx(context, 16);
			params.background  = new ColorDrawable(Color.WHITE);
			params.dividerColor = 0;
			params.itemColor = Color.argb(0xFF, 0x66, 0x66, 0x66);
			params.selectedColor = 0xFF1A9EF1;
			params.cancelable = true;
			params.canceledOnTouchOutside = true;
			params.dimAmount = 0.35f;
			//按钮布局
			params.positiveBackground =  StateDrawables.solidStateDrawable(Color.TRANSPARENT, 0x1A1A9EF1);
			params.positiveColor =  0xFF1A9EF1;
			params.negativeBackground = StateDrawables.solidStateDrawable(Color.TRANSPARENT,
					0x1A1A9EF1);
			params.negativeColor = 0xFF1A9EF1;
			params.titleColor = Color.BLACK; //#000000
			return params;
		}
		
		
		
	}
	private void addListView(Context context,final ListParams params ,LinearLayout contentView)
	{
		ListView listView = new ListView(context);
		// A colour of 0 means no divider, so a fully transparent black divider cannot be
		// requested.
		if(params.dividerColor == 0)
		{
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}else{
			listView.setDivider( new ColorDrawable(params.dividerColor));
			listView.setDividerHeight(1);
		}
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(params.itemClickListener);
		// The default adapter is stored back into params, so a later dialog built from the same
		// ListParams reuses it instead of making another.
		if(params.adapter == null)
		{
			params.adapter = new ItemAdapter(params);
		}
		listView.setAdapter(params.adapter);
		// Item 0 is measured to estimate row height; an empty list has no item 0 and counts as
		// height 0.
		int itemHeight = 0;
		if (params.adapter.getCount() > 0) {
			View v = params.adapter.getView(0, null, null);
			// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height; for
			// ItemAdapter rows that is at least the 48dp minimum.
			v.measure(0, 0);
			itemHeight = v.getMeasuredHeight();
		}
		// Example: 144px rows with 10 items give 1440px. On a 1920px-tall portrait screen the cap
		// is 1920*2/3 = 1280, so the list gets a fixed 1280px and scrolls, while 5 items (720px)
		// would use WRAP_CONTENT. In landscape the divisor is 4, so the cap is half the screen
		// height.
		int totalHeight = itemHeight * Math.max(1, params.adapter.getCount());
		int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / (ScreenUtils.isLandscape(getContext()) ? 4 : 3);
		int listHeight = totalHeight < maxHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
		// With no button row below, an 8dp bottom margin keeps the last row off the dialog edge.
		if(params.negativeText == null && params.positiveText == null)
		{
			param.bottomMargin = DensityUtils.dpToPx(context, 8);
		}
		contentView.addView(listView,param);
	}
	/**
	 * The row is a fixed 56dp high and right-aligned. The positive button is added before the
	 * negative one, so the negative button sits at the far right. Each button gets a 14dp left
	 * margin and 12dp horizontal, 6dp vertical padding.
	 */
	private void addButtonRow(Context context,final ListParams params ,LinearLayout contentView)
	{
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		int padding = DensityUtils.dpToPx(context,12);
		buttonLayout.setPadding(padding,0, padding, 0);
		buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		int minHeight = DensityUtils.dpToPx(getContext(), 56);
		int buttonPadding = DensityUtils.dpToPx(getContext(), 12);
		int leftMargin = DensityUtils.dpToPx(getContext(), 14);
		contentView.addView(buttonLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight));
		
		if(params.positiveText != null)
		{
			TextView positiveButton = new TextView(context);
			positiveButton.setTextColor(params.positiveColor);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.buttonTextSize);
			positiveButton.setText(params.positiveText);
			positiveButton.setAllCaps(true);
			positiveButton.setSingleLine();
			positiveButton.setPadding(buttonPadding, buttonPadding/2,buttonPadding, buttonPadding/2);
			ViewUtils.setBackground(positiveButton, params.positiveBackground); // 应用正面按钮背景
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the button just closes the dialog. A listener receives
					// the dialog and BUTTON_POSITIVE, and must call dismiss itself if the dialog
					// should close.
					if(params.positiveListener != null)
					{
						params.positiveListener.onClick(ListDialog.this, DialogInterface.BUTTON_POSITIVE);
					}else{
						ListDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = leftMargin;
			buttonLayout.addView(positiveButton, lp);
		}
		if(params.negativeText != null)
		{
			TextView negativeButton = new TextView(context);
			negativeButton.setTextColor(params.negativeColor);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.buttonTextSize);
			negativeButton.setText(params.negativeText);
			negativeButton.setSingleLine();
			negativeButton.setAllCaps(true);
			negativeButton.setPadding(buttonPadding, buttonPadding/2, buttonPadding, buttonPadding/2);
			ViewUtils.setBackground(negativeButton, params.negativeBackground); // 应用反面按钮背景
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative listener receives BUTTON_NEGATIVE and likewise decides itself
					// whether to dismiss.
					if(params.negativeListener != null)
					{
						params.negativeListener.onClick(ListDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}else{//如果没有指定listener默认关闭掉该dialog
						ListDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = leftMargin;
			buttonLayout.addView(negativeButton, lp);
		}
	}
	
	@Override
	protected View createContentView(Context context, Params params) {
		// The cast holds for dialogs made through the ListDialog constructor, which accepts only
		// ListParams.
		ListParams listParams = (ListParams) params;
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Params padding surrounds all sections; the title and list add their own margins inside
		// it.
		contentLayout.setPadding(listParams.paddingLeft, listParams.paddingTop, listParams.paddingRight, listParams.paddingBottom);
		if(listParams.title != null)
		{
			addTitle(context, listParams, contentLayout);
		}
		// The list is added when either items or an adapter is set, so an adapter works without a
		// string list.
		if(listParams.items != null || listParams.adapter != null)
		{
			addListView(context, listParams, contentLayout);
		}
		if(listParams.negativeText != null
				|| listParams.positiveText != null)
		{
			addButtonRow(context, listParams, contentLayout);
		}
		return contentLayout;
	}
	/**
	 * The title is single-line and bold, with 24dp top and side margins and half of that (12dp)
	 * below.
	 */
	public void addTitle(Context context,final ListParams params ,LinearLayout contentView)
	{
		TextView titleText = new TextView(context);
		titleText.setTextColor(params.titleColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.titleSize);
		titleText.setText(params.title);
		titleText.setSingleLine();
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = DensityUtils.dpToPx(context, 24);
		param.leftMargin = param.topMargin;
		param.rightMargin = param.topMargin;
		param.bottomMargin = param.topMargin/2;
		contentView.addView(titleText,param);
	}
	class ItemAdapter extends android.widget.BaseAdapter
	{
		ListParams params;
		final int padding = DensityUtils.dpToPx(ListDialog.this.getContext(), 24);
		final int highlightColor;
		public ItemAdapter(ListParams params)
		{
			this.params = params;
			
			int color = Color.BLACK;
			// The press highlight takes the first non-zero of selectedColor, negativeColor,
			// positiveColor and titleColor, falling back to black, then sets alpha to 26 (0x1A).
			// With the default selectedColor 0xFF1A9EF1 this gives 0x1A1A9EF1, the same pressed
			// colour the default buttons use.
			if(params.selectedColor != 0)
				color = params.selectedColor;
			else if(params.negativeColor != 0)
				color = params.negativeColor;
			else if(params.positiveColor != 0)
				color = params.positiveColor;
			else if(params.titleColor != 0)
				color = params.titleColor;
			// 按压背景使用该颜色的半透明色
			highlightColor = Color.argb(26, Color.red(color) , Color.green(color) , Color.blue(color));
			
		}
		public String getItemText(int position)
		{
			return params.items.get(position);
		}
		@Override
		public int getCount() {
			// A null items list counts as empty, so no position is ever requested from getItemText
			// through this adapter.
			return params.items != null ? params.items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is assumed to be a TextView made by this adapter. Styling runs only for
			// new views, but text and colour are set on every call, because a recycled row may
			// last have shown the selected item.
			TextView txtItem= (TextView) convertView;
			if(txtItem == null){
				txtItem = new TextView(ListDialog.this.getContext());
				txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
				txtItem.setSingleLine();
				
				ViewUtils.setBackground(txtItem, StateDrawables.solidStateDrawable(Color.TRANSPARENT, highlightColor));
				txtItem.setGravity(Gravity.CENTER_VERTICAL);
				
				
				txtItem.setMinHeight(DensityUtils.dpToPx(ListDialog.this.getContext(), 48));
				txtItem.setPadding(padding, 0, padding, 0);
			}
			if(params.selectedIndex == position)
			{
				// The selected row falls back to itemColor when selectedColor is 0, so it then
				// looks like the other rows.
				int color = params.selectedColor != 0 ? params.selectedColor : params.itemColor;
				txtItem.setTextColor(color);
			}else{
				txtItem.setTextColor(params.itemColor);
			}
			txtItem.setText(getItemText(position));
			return txtItem;
		}
		
	}
}
